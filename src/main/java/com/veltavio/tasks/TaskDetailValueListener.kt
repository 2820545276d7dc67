/*
 * Listens for Firebase Realtime Database value events for one task and writes the outcome into two
 * Compose states: the loaded task and a loading flag.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener

private class TaskDetailValueListener(
    private val taskId: String,
    private val task: MutableState<Task?>,
    private val isLoading: MutableState<Boolean>
) : ValueEventListener {
    override fun onDataChange(snapshot: DataSnapshot) {
        // The snapshot is mapped to Task and its id overwritten with taskId; if the snapshot holds
        // no data, the result is null.
        val taskData = snapshot.getValue(Task::class.java)?.copy(id = taskId)
        task.value = taskData
        isLoading.value = false
    }

    /**
     * On cancellation the task state keeps its previous value; only loading ends.
     */
    override fun onCancelled(error: DatabaseError) {
        isLoading.value = false
    }
}
