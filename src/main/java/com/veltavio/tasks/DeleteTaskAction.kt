/*
 * Implements a no-argument callback. It passes the stored database, task id, coroutine scope and
 * both callbacks to deleteTask, then clears the shared confirmation flag.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.CoroutineScope

internal class DeleteTaskAction(
    private val database: FirebaseDatabase,
    private val taskId: String,
    private val coroutineScope: CoroutineScope,
    private val showMessage: (String) -> Unit,
    private val onDeleteTask: (String) -> Unit,
    private val showDeleteConfirmation: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        deleteTask(database, taskId, coroutineScope, showMessage, onDeleteTask)
        // The flag is cleared only after deleteTask returns, so it stays set for the whole call.
        showDeleteConfirmation.value = false
    }
}
