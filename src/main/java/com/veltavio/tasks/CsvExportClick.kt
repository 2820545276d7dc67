/*
 * Click handler that exports the current task list to CSV on a coroutine and reports the outcome
 * through shared Compose state. It closes the export options, raises the progress flag while the
 * exporter runs, then stores a success or error message for the UI to show.
 */
package com.veltavio.tasks

import android.os.Build

import androidx.compose.runtime.MutableState

import com.veltavio.tasks.exporter.CsvExporter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class CsvExportClick(
    private val coroutineScope: CoroutineScope,
    private val showExportOptions: MutableState<Boolean>,
    private val csvExporter: CsvExporter,
    private val showExportProgress: MutableState<Boolean>,
    private val tasks: MutableState<List<Task>>,
    private val exportMessage: MutableState<String?>,
) : () -> Unit {

    override fun invoke() {
        showExportOptions.value = false
        coroutineScope.launch {
            showExportProgress.value = true
            val result = csvExporter.exportToCsv(tasks.value)
            result.fold(
                onSuccess = { exportMessage.value = csvSuccessMessage() },
                onFailure = { exportMessage.value = "Error exporting tasks: ${it.message}" },
            )
            // Cleared only after the message is set, on both success and failure.
            showExportProgress.value = false
        }
    }

    private fun csvSuccessMessage(): String {
        // API 29 (Q) and later name the Downloads folder; older versions name the app's external
        // files directory.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            "Tasks exported to CSV. File saved in Downloads folder."
        } else {
            "Tasks exported to CSV. File saved in app's external files directory."
        }
    }
}
