package com.veltavio.tasks

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/**
 * Stores the text typed into the "time (hrs)" filter field.
 */
private class TimeHrsChanged26(private val timeHrs: MutableState<String>) : Lambda<Unit>(1),
    Function1<String, Unit> {
    /**
     * Passes the full new field text, together with the captured state holder, to setTimeHrs.
     */
    override fun invoke(it: String) = setTimeHrs(
        timeHrs, it
    )
}
