/*
 * Top-bar action showing a single TextButton with the shared clear-button content; a click hands a
 * default TaskFilter to onApplyFilters and then navigates back.
 */
package com.veltavio.tasks

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

private class TaskFilterTopBarActions(
    private val onApplyFilters: (TaskFilter) -> Unit,
    private val onNavigateBack: () -> Unit
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope): Unit {
        // The click handler is remembered as long as both callbacks stay the same
        val onClick = remember(onApplyFilters, onNavigateBack) {
            { clearAndApplyFilters(onApplyFilters, onNavigateBack) }
        }
        TextButton(
            onClick = onClick,
            content = ComposableSingletonsTaskFilterScreenKt.clearButtonContent
        )
    }

    private fun clearAndApplyFilters(
        onApplyFilters: (TaskFilter) -> Unit,
        onNavigateBack: () -> Unit
    ) {
        // A no-argument TaskFilter carries only its defaults, so no typed field text is read here;
        // navigation follows once this call returns.
        onApplyFilters(TaskFilter())
        onNavigateBack()
    }
}
