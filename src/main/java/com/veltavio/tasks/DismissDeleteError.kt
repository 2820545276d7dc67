/*
 * Callable object that sets the shared delete-error flag back to false.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState

internal class DismissDeleteError(private val showDeleteError: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showDeleteError.value = false
    }
}
