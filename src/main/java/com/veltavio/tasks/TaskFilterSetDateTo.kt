/*
 * A value-change callback that passes each new date-to string, with its shared state, to
 * setDateTo.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState

internal class TaskFilterSetDateTo(
    private val dateToDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        setDateTo(dateToDelegate, value)
    }
}
