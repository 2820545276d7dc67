package com.veltavio

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

private const val SUPPORT_EMAIL = "support@veltavio.com"

/** Sends the typed message to support through the user's email app; every outcome goes to showMessage. */
@Composable
fun SupportScreen(onBack: () -> Unit, showMessage: (String) -> Unit) {
    val context = LocalContext.current
    var message by remember { mutableStateOf("") }

    BackScaffold("Support", onBack) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
        ) {
            Text("Questions or problems? Write to us and we will answer by email.")
            Spacer(Modifier.height(16.dp))
            OutlinedTextField(
                value = message,
                onValueChange = { message = it },
                label = { Text("Message") },
                modifier = Modifier.fillMaxWidth().height(160.dp)
            )
            Spacer(Modifier.height(16.dp))
            Button(onClick = {
                if (message.isBlank()) {
                    showMessage("Please enter a message")
                } else {
                    sendSupportEmail(context, message, showMessage)
                }
            }) {
                Text("Send")
            }
        }
    }
}

// mailto: with no address limits the choice to email apps; the address goes in EXTRA_EMAIL.
private fun sendSupportEmail(context: Context, message: String, showMessage: (String) -> Unit) {
    val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
        putExtra(Intent.EXTRA_EMAIL, arrayOf(SUPPORT_EMAIL))
        putExtra(Intent.EXTRA_SUBJECT, "Maintenance Logbook support")
        putExtra(Intent.EXTRA_TEXT, message)
    }
    try {
        context.startActivity(intent)
        showMessage("Opening your email app...")
    } catch (e: ActivityNotFoundException) {
        showMessage("No email app found. Please write to $SUPPORT_EMAIL")
    }
}
