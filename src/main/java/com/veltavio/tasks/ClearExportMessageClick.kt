/*
 * Click handler that dismisses the export status message by nulling the shared state.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState

internal class ClearExportMessageClick(
    private val exportMessage: MutableState<String?>,
) : () -> Unit {

    override fun invoke() {
        exportMessage.value = null
    }
}
