/*
 * Opens filter navigation with the current filter and a FilterChange callback that writes the
 * chosen filter back into this same state.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState

private fun FilterNavigation(
    onNavigateToTaskFilter: (TaskFilter, (TaskFilter) -> Unit) -> Unit,
    currentFilterState: MutableState<TaskFilter>,
): () -> Unit = {
    onNavigateToTaskFilter(currentFilterState.value, FilterChange(currentFilterState))
}
