/*
 * Callable object that only sets the shared confirmation flag to false and does not touch the
 * deletion itself.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState

internal class DismissDeleteConfirmation(private val showDeleteConfirmation: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showDeleteConfirmation.value = false
    }
}
