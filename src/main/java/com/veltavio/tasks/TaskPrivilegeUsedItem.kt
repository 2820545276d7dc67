/*
 * Supplies a lazy-list item that passes the task's privilegeUsed value to DisabledTextField under
 * a scroll-emoji label.
 */
package com.veltavio.tasks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class TaskPrivilegeUsedItem(private val task: Task) {
    val content: @Composable LazyItemScope.() -> Unit = {
        DisabledTextField("📜 Privilege Used", task.privilegeUsed)
    }
}
