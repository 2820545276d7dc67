/*
 * Produces a callback that writes whichever filter it receives into the shared filter state.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState

internal fun FilterChange(currentFilterState: MutableState<TaskFilter>): (TaskFilter) -> Unit =
    { currentFilterState.value = it }
