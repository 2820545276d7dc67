package com.veltavio.tasks

import androidx.compose.runtime.MutableState

/**
 * Stores the text typed into the "ATA chapter" filter field.
 */
private class AtaChapterChanged(private val ataChapter: MutableState<String>) : Function1<String, Unit> {
    /**
     * Passes the full new field text, together with the captured state holder, to setAtaChapter.
     */
    override fun invoke(value: String) = setAtaChapter(
        ataChapter, value
    )
}
