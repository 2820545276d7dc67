/*
 * Navigation-icon content: an IconButton that calls onNavigateBack on click and draws the shared
 * back-button content from ComposableSingletonsTaskFilterScreenKt.
 */
package com.veltavio.tasks

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

private class TaskFilterNavigationIcon(
    private val onNavigateBack: () -> Unit
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        IconButton(
            onClick = onNavigateBack,
            content = ComposableSingletonsTaskFilterScreenKt.backButtonContent
        )
    }
}
