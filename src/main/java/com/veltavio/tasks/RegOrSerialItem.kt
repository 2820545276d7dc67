/*
 * Shows the task's registration or serial number, read from acRegOrCompSN, in a disabled, labelled
 * text field as a lazy-list item.
 */
package com.veltavio.tasks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class RegOrSerialItem(private val task: Task) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        DisabledTextField("\uD83D\uDD22 Registration or S/N", task.acRegOrCompSN)
    }
}
