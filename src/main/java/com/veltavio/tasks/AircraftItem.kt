/*
 * Shows the task's aircraft value in a disabled, labelled text field whenever this object is
 * invoked as a lazy-list item.
 */
package com.veltavio.tasks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class AircraftItem(private val task: Task) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        DisabledTextField("\uFE0F Aircraft Type", task.aircraft)
    }
}
