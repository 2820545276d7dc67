/*
 * Builds a callback that turns search mode on or off.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState

private fun SearchToggle(
    isSearchActive: MutableState<Boolean>,
    searchQuery: MutableState<String>,
): () -> Unit = {
    if (isSearchActive.value) {
        isSearchActive.value = false
        // Closing search also empties the query, so reopening starts with no text.
        searchQuery.value = ""
    } else {
        isSearchActive.value = true
    }
}
