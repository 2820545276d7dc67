/*
 * Shows the task's type of maintenance in a disabled, labelled text field whenever this object is
 * invoked as a lazy-list item.
 */
package com.veltavio.tasks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class TypeOfMaintenanceItem(private val task: Task) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        DisabledTextField("\uD83C\uDFF7\uFE0F Type of Maintenance", task.typeOfMaintenance)
    }
}
