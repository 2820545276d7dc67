/*
 * Returns a callback that hides the export options by setting the flag false.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState

private fun HideExportOptions(showExportOptions: MutableState<Boolean>): () -> Unit = {
    showExportOptions.value = false
}
