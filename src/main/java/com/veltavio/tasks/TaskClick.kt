/*
 * Binds a task to a callback that navigates to that task's detail by its id.
 */
package com.veltavio.tasks

internal fun TaskClick(onNavigateToTaskDetail: (String) -> Unit, task: Task): () -> Unit = {
    onNavigateToTaskDetail(task.id)
}
