/*
 * Shows the task's hours, converted with toString, in a disabled, labelled text field whenever
 * this object is invoked as a lazy-list item.
 */
package com.veltavio.tasks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class TimeHrsItem(private val task: Task) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        DisabledTextField("\uD83D\uDD52 Time (hrs)", task.timeHrs.toString())
    }
}
