package com.veltavio.tasks

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/**
 * Stores the text typed into the "ATA chapter" filter field.
 */
private class AtaChapterChanged22(private val ataChapter: MutableState<String>) : Lambda<Unit>(1),
    Function1<String, Unit> {
    /**
     * Passes the full new field text, together with the captured state holder, to setAtaChapter.
     */
    override fun invoke(it: String) = setAtaChapter(
        ataChapter, it
    )
}
