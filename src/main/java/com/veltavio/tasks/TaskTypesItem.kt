/*
 * Supplies a lazy-list item that joins the task's taskTypes with a comma and a space; an empty
 * list passes an empty string to DisabledTextField.
 */
package com.veltavio.tasks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class TaskTypesItem(private val task: Task) {
    val content: @Composable LazyItemScope.() -> Unit = {
        DisabledTextField("🔧 Task Types", task.taskTypes.joinToString(", "))
    }
}
