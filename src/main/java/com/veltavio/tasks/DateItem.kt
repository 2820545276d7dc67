/*
 * Shows the task's date in a disabled, labelled text field as a lazy-list item.
 */
package com.veltavio.tasks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.veltavio.DateFormatOption

internal class DateItem(
    private val task: Task,
    private val currentDateFormat: DateFormatOption
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope) {
        // formatDate renders the date using the DateFormatOption passed in at construction.
        DisabledTextField("\uD83D\uDCC5 Date", formatDate(currentDateFormat, task.date))
    }
}
