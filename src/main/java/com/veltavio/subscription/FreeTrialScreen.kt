package com.veltavio.subscription

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.veltavio.BackScaffold

/**
 * Offers the premium subscription to a free user. The back arrow shows only when onBack is given;
 * for a signed-in free user this is the root screen.
 */
@Composable
fun FreeTrialScreen(
    onUpgradeClick: () -> Unit,
    onTermsClick: () -> Unit = {},
    onPrivacyClick: () -> Unit = {},
    onBack: (() -> Unit)? = null
) {
    BackScaffold("Go Premium", onBack) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text("Premium opens the whole logbook", style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center)
            Spacer(Modifier.height(8.dp))
            Text(
                "Record and filter your maintenance tasks, export them to CSV or EASA/FAA PDF, and use the airport, aircraft and MEL directories.",
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(24.dp))
            Button(onClick = onUpgradeClick, content = ComposableSingletonsFreeTrialScreenKt.startTrialButtonContent)
            Spacer(Modifier.height(16.dp))
            Row {
                TextButton(onClick = onTermsClick) { Text("Terms") }
                TextButton(onClick = onPrivacyClick) { Text("Privacy") }
            }
        }
    }
}
