/*
 * Builds a callback that empties the given search query state when invoked.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState

private fun ClearSearchQuery(searchQuery: MutableState<String>): () -> Unit = {
    searchQuery.value = ""
}
