/*
 * Click handler that sets the shared delete-confirmation state to true, so composables reading
 * that state recompose.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState

private class ShowDeleteConfirmationClick(
    private val showDeleteConfirmation: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showDeleteConfirmation.value = true
    }
}
