package com.veltavio.tasks

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/**
 * Stores the text typed into the "date from" filter field.
 */
private class DateFromChanged2(private val dateFrom: MutableState<String>) : Lambda<Unit>(1),
    Function1<String, Unit> {
    /**
     * Passes the full new field text, together with the captured state holder, to setDateFrom.
     */
    override fun invoke(it: String) = setDateFrom(
        dateFrom, it
    )
}
