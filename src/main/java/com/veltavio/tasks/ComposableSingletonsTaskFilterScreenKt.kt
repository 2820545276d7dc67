package com.veltavio.tasks

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Composable Singletons
 *
 * This object holds the lambda references
 * that are created once and reused across all uses of 'TaskFilterScreen'.
 */
object ComposableSingletonsTaskFilterScreenKt {
    // Content of the top bar's back button.
    internal val backButtonContent: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back"
        )
    }

    // Content of the top bar's "Clear" button.
    internal val clearButtonContent: @Composable RowScope.() -> Unit = {
        Text("Clear")
    }
}
