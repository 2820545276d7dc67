/*
 * Shows the exception's message after a failed deletion; a null message is shown as the text null.
 */
package com.veltavio.tasks

internal fun deleteTaskFailed(showMessage: (String) -> Unit, e: Exception) {
    showMessage("Failed to delete task: ${e.message}")
}
