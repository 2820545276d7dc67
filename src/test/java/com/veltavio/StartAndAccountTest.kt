/*
 * Tests of the first screen, the outcomes of Google sign-in, and sign-out. freshInstall clears
 * users between tests, so any account the test gives no plan is on the free plan.
 */
package com.veltavio

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class StartAndAccountTest : AppTest() {
    @Test
    fun signedOutStartShowsSignIn() {
        rule.onNodeWithText("Sign in with Google").assertIsDisplayed()
    }

    @Test
    fun signInWithFreePlanShowsFreeTrial() {
        // No subscription is written for this account, so it is sent to the trial offer.
        signIn("mechanic")
        waitForText("Start Your Free Trial")
    }

    @Test
    fun cancelledSignInStaysOnSignIn() {
        // A null account answers the launcher with RESULT_CANCELED.
        signIn(null)
        rule.onNodeWithText("Sign in with Google").assertIsDisplayed()
    }

    @Test
    fun premiumSignInShowsHomeAndSignOutReturnsToSignIn() {
        signInPremium()
        rule.onNodeWithText("My Account").performClick()
        waitForText("Plan: PREMIUM")
        rule.onNodeWithText("Sign out").performClick()
        waitForText("Sign in with Google")
        // The next account's own plan is read: a FREE account gets the free-trial screen, not Home.
        signIn("biel")
        waitForText("Start Your Free Trial")
        rule.onNodeWithText("My Account").assertDoesNotExist()
    }
}
