/*
 * Click handler that exports the task list and user profile to a PDF in EASA layout on a
 * coroutine, then reports the outcome in shared state. The options menu closes first, the progress
 * flag stays raised while the export runs, and the success or error message is set before progress
 * is cleared.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState

import com.veltavio.tasks.exporter.PdfExporter
import com.veltavio.user.UserProfile

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class PdfEasaExportClick(
    private val coroutineScope: CoroutineScope,
    private val showExportOptions: MutableState<Boolean>,
    private val pdfExporter: PdfExporter,
    private val showExportProgress: MutableState<Boolean>,
    private val tasks: MutableState<List<Task>>,
    private val userProfile: MutableState<UserProfile>,
    private val exportMessage: MutableState<String?>,
) : () -> Unit {

    override fun invoke() {
        showExportOptions.value = false
        coroutineScope.launch {
            showExportProgress.value = true
            val result = pdfExporter.exportToPdf(
                tasks.value,
                userProfile.value,
                true, // EASA format
            )
            result.fold(
                onSuccess = { exportMessage.value = "Tasks exported to PDF (EASA format). File saved in Downloads folder." },
                onFailure = { exportMessage.value = "Error exporting tasks to PDF: ${it.message}" },
            )
            // Runs after either fold branch, so progress ends on success and on failure.
            showExportProgress.value = false
        }
    }
}
