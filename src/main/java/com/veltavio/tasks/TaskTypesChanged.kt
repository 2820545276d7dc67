package com.veltavio.tasks

import androidx.compose.runtime.MutableState

/**
 * Writes each edit straight into the state, with no trimming or validation.
 */
private class TaskTypesChanged(private val taskTypes: MutableState<String>) :
    Function1<String, Unit> {
    override fun invoke(it: String): Unit {
        setTaskTypes(taskTypes, it)
    }

    private fun setTaskTypes(taskTypes: MutableState<String>, it: String) {
        taskTypes.value = it
    }
}
