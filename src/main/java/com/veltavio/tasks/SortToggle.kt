/*
 * Returns a callback that applies toggleSortOrder to the shared sort order state.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState

private fun SortToggle(sortOrder: MutableState<SortOrder>): () -> Unit = { sortOrder.toggleSortOrder() }
