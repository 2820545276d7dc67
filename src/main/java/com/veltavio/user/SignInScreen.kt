/*
 * Landing screen for signed-out users: a centred column with the app's title, a one-line
 * description and a button. The screen holds no state. The button only calls onSignIn, and the
 * caller starts the sign-in flow and decides what to show once it ends.
 */
package com.veltavio.user

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** Shown while nobody is signed in; the button starts Google sign-in through onSignIn. */
@Composable
fun SignInScreen(onSignIn: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text("Maintenance Experience Logbook", style = MaterialTheme.typography.headlineSmall, textAlign = TextAlign.Center)
        Spacer(Modifier.height(16.dp))
        Text(
            "Record your aircraft maintenance tasks and export your experience logbook.",
            textAlign = TextAlign.Center
        )
        Spacer(Modifier.height(32.dp))
        // The tests find and click this label to start sign-in, so changing the text affects them.
        Button(onClick = onSignIn) {
            Text("Sign in with Google")
        }
    }
}
