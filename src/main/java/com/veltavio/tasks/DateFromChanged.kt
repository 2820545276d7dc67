package com.veltavio.tasks

import androidx.compose.runtime.MutableState

/**
 * Stores the text typed into the "date from" filter field.
 */
private class DateFromChanged(private val dateFrom: MutableState<String>) : Function1<String, Unit> {
    /**
     * Passes the full new field text, together with the captured state holder, to setDateFrom.
     */
    override fun invoke(value: String) = setDateFrom(
        dateFrom, value
    )
}
