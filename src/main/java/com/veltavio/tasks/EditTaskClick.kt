package com.veltavio.tasks

/**
 * Binds one taskId to a navigation callback, producing a no-argument click handler.
 */
private class EditTaskClick(
    private val onNavigateToEditTask: (String) -> Unit,
	private val taskId: String
) : () -> Unit {
    override fun invoke() {
        onNavigateToEditTask(taskId)
    }
}
