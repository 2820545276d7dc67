/*
 * Returns a callback that shows the export options by setting the flag true.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState

private fun OpenExportOptions(showExportOptions: MutableState<Boolean>): () -> Unit = {
    showExportOptions.value = true
}
