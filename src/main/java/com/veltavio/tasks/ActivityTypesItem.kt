package com.veltavio.tasks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class ActivityTypesItem(private val task: Task) {
    val content: @Composable LazyItemScope.() -> Unit = {
        // The label starts with a zero-width joiner before the emoji.
        DisabledTextField("\u200d🔧 Activity Types", task.activityTypes.joinToString(", "))
    }
}
