/*
 * Keeps a task list state in step with a database node and turns loading off after each update or
 * cancellation.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseException
import com.google.firebase.database.ValueEventListener

private class TaskListDataListener(
    private val tasks: MutableState<List<Task>>,
    private val isLoading: MutableState<Boolean>,
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        tasks.value = snapshot.children.mapNotNull { child ->
            try {
                // Each child's key becomes its task id, and a null key gives an empty id; null
                // values are dropped.
                child.getValue(Task::class.java)?.copy(id = child.key ?: "")
            } catch (e: DatabaseException) {
                // A child that fails to convert is skipped, and the rest of the list is kept.
                null
            }
        }
        isLoading.value = false
    }

    override fun onCancelled(error: DatabaseError) {
        // The task list is left unchanged here.
        isLoading.value = false
    }
}
