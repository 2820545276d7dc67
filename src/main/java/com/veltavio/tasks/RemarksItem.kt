/*
 * Shows the task's remarks in a disabled, labelled text field whenever this object is invoked as a
 * lazy-list item.
 */
package com.veltavio.tasks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class RemarksItem(private val task: Task) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        DisabledTextField("\uD83D\uDDD2\uFE0F Remarks", task.remarks)
    }
}
