package com.veltavio.tasks

import android.net.Uri

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState

internal class OpenDocumentClick(
    private val openDocumentLauncher: ManagedActivityResultLauncher<Array<String>, Uri?>,
    private val exportMessage: MutableState<String?>,
) : () -> Unit {

    override fun invoke() {
        openDocumentLauncher.launch(arrayOf("*/*"))
        exportMessage.value = null
    }
}
