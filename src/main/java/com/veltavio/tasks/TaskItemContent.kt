/*
 * Renders one lazy-list row per index by pairing its task with a detail-navigation click handler
 * and a date formatter.
 */
package com.veltavio.tasks

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.veltavio.DateFormatOption

@Composable
private fun TaskItemContent(
    items: List<Task>,
    currentDateFormat: DateFormatOption,
    onNavigateToTaskDetail: (String) -> Unit,
): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val task = items[index]
    val onClick = TaskClick(onNavigateToTaskDetail, task)
    val dateFormatter = remember(currentDateFormat) {
        // Rebuilt only when currentDateFormat changes; otherwise remember returns the earlier
        // formatter.
        DateFormatter(currentDateFormat)
    }

    TaskItem(task, onClick, dateFormatter)
}
