/*
 * Account screen that loads a user's plan and offers sign-out. The plan is fetched in a coroutine
 * tied to userId and stored in local state, and the column redraws once it arrives. The sign-out
 * button only hands control back to the caller, which does the actual sign-out and any navigation.
 */
package com.veltavio.user

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltavio.BackScaffold
import com.veltavio.subscription.SubscriptionManager

/**
 * Shows the plan stored for userId and a Sign out button calling onSignOut.
 */
@Composable
fun MyAccountScreen(
    onBack: () -> Unit,
    onSignOut: () -> Unit,
    subscriptionManager: SubscriptionManager,
    userId: String
) {
    // Null until the plan has been read, so no plan is shown before then.
    var plan by remember { mutableStateOf<UserPlan?>(null) }

    // Keyed on userId, so a different id restarts the read for that id instead of keeping the
    // previous user's plan.
    LaunchedEffect(userId) {
        plan = subscriptionManager.getUserPlan(userId)
    }

    BackScaffold("My Account", onBack) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Shows the enum constant's name, so a premium user sees "Plan: PREMIUM".
            plan?.let { Text("Plan: ${it.name}") }
            Spacer(modifier = Modifier.height(16.dp))
            // There is no confirmation step; the click goes straight to the caller's handler.
            Button(onClick = onSignOut, modifier = Modifier.fillMaxWidth()) {
                Text("Sign out")
            }
        }
    }
}
