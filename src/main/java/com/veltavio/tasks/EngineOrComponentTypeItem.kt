/*
 * Shows the task's engine or component type in a disabled, labelled text field whenever this
 * object is invoked as a lazy-list item.
 */
package com.veltavio.tasks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class EngineOrComponentTypeItem(private val task: Task) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        DisabledTextField("⚙️ Engine or Component Type", task.engineOrComponentType)
    }
}
