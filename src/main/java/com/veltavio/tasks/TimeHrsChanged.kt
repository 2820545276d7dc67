package com.veltavio.tasks

import androidx.compose.runtime.MutableState

/**
 * Stores the text typed into the "time (hrs)" filter field.
 */
private class TimeHrsChanged(private val timeHrs: MutableState<String>) : Function1<String, Unit> {
    /**
     * Passes the full new field text, together with the captured state holder, to setTimeHrs.
     */
    override fun invoke(value: String) = setTimeHrs(
        timeHrs, value
    )
}
