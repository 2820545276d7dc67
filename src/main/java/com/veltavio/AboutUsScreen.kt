package com.veltavio

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

/** What the app is, and its installed version. */
@Composable
fun AboutUsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val version = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: "Unknown"
    } catch (e: Exception) {
        "Unknown"
    }

    BackScaffold("About Us", onBack) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
        ) {
            Text("Maintenance Experience Logbook", style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(8.dp))
            Text("A logbook for aircraft maintenance engineers to record the tasks they carry out.")
            Spacer(Modifier.height(8.dp))
            Text("Tasks are kept in your account and can be filtered and exported to CSV or to PDF in EASA or FAA layout. Airport and aircraft directories and an MEL calculator help along the way.")
            Spacer(Modifier.height(16.dp))
            Text("Version $version")
        }
    }
}
