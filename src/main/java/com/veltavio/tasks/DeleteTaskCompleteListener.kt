/*
 * Bridges a Google Play services task callback to a suspended coroutine. A successful task resumes
 * it with Unit, and a failed task resumes it with the task's exception.
 */
package com.veltavio.tasks

import com.google.android.gms.tasks.OnCompleteListener
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

// Resumes the suspended deletion once the Firebase task has completed.
internal class DeleteTaskCompleteListener<TResult>(private val continuation: CancellableContinuation<Unit>) :
    OnCompleteListener<TResult> {
    override fun onComplete(task: com.google.android.gms.tasks.Task<TResult>) {
        if (task.isSuccessful) {
            continuation.resume(Unit)
        } else {
            // A failed task may carry no exception, so a generic exception is supplied instead.
            continuation.resumeWithException(task.exception ?: Exception("Task deletion failed"))
        }
    }
}
