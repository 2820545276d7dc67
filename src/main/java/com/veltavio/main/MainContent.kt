/*
 * Decides what a user sees, based on sign-in state and subscription plan. It first pushes the
 * current date format into both exporters. Signed-out users get the sign-in screen. Signed-in
 * users with an id have their plan fetched once if none is known, and see a spinner until it
 * arrives. After that they get the free-trial screen or the full authenticated content. The plan
 * lives with the caller: this function only reads `plan` and reports fetched values through
 * `updateUserPlan`, so the branch changes on recomposition.
 */
package com.veltavio.main

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.veltavio.DateFormatOption
import com.veltavio.ThemeOption
import com.veltavio.subscription.FreeTrialScreen
import com.veltavio.subscription.SubscriptionManager
import com.veltavio.tasks.exporter.CsvExporter
import com.veltavio.tasks.exporter.PdfExporter
import com.veltavio.tools.aircrafts.AircraftRepository
import com.veltavio.user.SignInScreen
import com.veltavio.user.UserPlan
import com.google.firebase.database.FirebaseDatabase

import kotlinx.coroutines.launch

/**
 * `currentScreen`, `currentTheme` and `currentDateFormat` are caller-owned state handed straight
 * down. This function writes none of them itself.
 */
@Composable
fun MainContent(
    database: FirebaseDatabase,
    isSignedIn: Boolean,
    onSignInClick: () -> Unit,
    onSignOutClick: () -> Unit,
    currentScreen: MutableState<Screen>,
    subscriptionManager: SubscriptionManager,
    userId: String?,
    csvExporter: CsvExporter,
    pdfExporter: PdfExporter,
    showMessage: (String) -> Unit,
    aircraftRepository: AircraftRepository,
    currentTheme: MutableState<ThemeOption>,
    onThemeChanged: (ThemeOption) -> Unit,
    currentDateFormat: MutableState<DateFormatOption>,
    saveDateFormatPreference: (DateFormatOption) -> Unit,
    plan: UserPlan?,
    updateUserPlan: (UserPlan) -> Unit
) {

    // Keyed on the format value, so it runs on first composition and again on every change. It
    // runs before the sign-in check, so both exporters match the preference even while signed out.
    LaunchedEffect(currentDateFormat.value) {
        pdfExporter.updateDateFormat(currentDateFormat.value)
        csvExporter.updateDateFormat(currentDateFormat.value)
    }

    if (!isSignedIn) {
        SignInScreen(onSignIn = onSignInClick)
    } else {
        // When signed in but `userId` is null, this branch emits nothing at all.
        userId?.let {
            // The scope belongs to this composition, so an upgrade coroutine launched from it is
            // cancelled if this branch leaves composition.
            val coroutineScope = rememberCoroutineScope()

            // Trigger subscription check when userId is available
            LaunchedEffect(userId) {
                // `plan` is read when the effect starts. Because the effect is keyed only on
                // `userId`, a later plan change does not restart it.
                if (plan == null) { // Only check if plan is not yet set
                    val fetchedPlan = subscriptionManager.getUserPlan(userId)
                    updateUserPlan(fetchedPlan) // Update the plan
                }
            }

            // A non-null plan from `updateUserPlan` reaches this `when` through the caller's
            // recomposition, which replaces the spinner.
            when (plan) {
                null -> {
                    // Show a loading spinner while the plan is being fetched
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center
                    ) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(60.dp),
                            color = MaterialTheme.colorScheme.primary,
                            strokeWidth = 4.dp
                        )
                    }
                }
                UserPlan.FREE -> {
                    FreeTrialScreen(
                        onUpgradeClick = {
                            coroutineScope.launch {
                                val result = subscriptionManager.upgradeToPremium()
                                // Only a failure is handled here. A successful result is not used
                                // to change the plan in this block.
                                if (result.isFailure) {
                                    showMessage("Failed to initiate the upgrade process. Please try again.")
                                }
                            }
                        },
                        onTermsClick = {
                        },
                        onPrivacyClick = {

                        }
                    )
                }
                UserPlan.PREMIUM -> {
                    // `updateUserPlan` is passed down so screens deeper in the premium content can
                    // change the plan that drives this `when`.
                    AuthenticatedContent(
                        database = database,
                        onSignOutClick = onSignOutClick,
                        currentScreen = currentScreen,
                        subscriptionManager = subscriptionManager,
                        userId = userId,
                        showMessage = showMessage,
                        aircraftRepository = aircraftRepository,
                        csvExporter = csvExporter,
                        pdfExporter = pdfExporter,
                        currentTheme = currentTheme,
                        onThemeChanged = onThemeChanged,
                        currentDateFormat = currentDateFormat,
                        saveDateFormatPreference = saveDateFormatPreference,
                        updateUserPlan = updateUserPlan
                    )
                }
            }
        }
    }
}
