/*
 * Reports success first, then passes the deleted task's id to onDeleteTask.
 */
package com.veltavio.tasks

internal fun deleteTaskSucceeded(showMessage: (String) -> Unit, onDeleteTask: (String) -> Unit, taskId: String) {
    showMessage("Task deleted successfully")
    onDeleteTask(taskId)
}
