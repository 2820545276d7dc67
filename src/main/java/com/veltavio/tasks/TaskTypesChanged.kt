/*
 * Text-change callback that replaces the shared taskTypes state value with each new string,
 * discarding the previous text entirely.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState

private class TaskTypesChanged(private val taskTypes: MutableState<String>) :
    Function1<String, Unit> {
    override fun invoke(value: String): Unit {
        setTaskTypes(taskTypes, value)
    }

    private fun setTaskTypes(taskTypes: MutableState<String>, value: String) {
        taskTypes.value = value
    }
}
