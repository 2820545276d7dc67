/*
 * Supplies the search button's icon content: a close icon while search is active, and a search
 * icon otherwise.
 */
package com.veltavio.tasks

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
private fun SearchIcon(isSearchActive: MutableState<Boolean>): @Composable () -> Unit = {
    Icon(
        if (isSearchActive.value) Icons.Default.Close else Icons.Default.Search,
        if (isSearchActive.value) "Close Search" else "Search",
    )
}
