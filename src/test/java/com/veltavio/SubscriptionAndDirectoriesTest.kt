/*
 * Tests of premium purchase handling and of the info directories. Purchase outcomes are injected
 * by calling MainActivity's billing listener directly, and the stored subscription is read back
 * from the realtime database. The directory test covers the airport search, including two searches
 * that finish out of order, the grouped aircraft list and the MEL calculator. Snackbars are timed
 * out on the test clock so queued messages can be seen one after another.
 */
package com.veltavio

import android.content.Context
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.veltavio.main.MainActivity
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

class SubscriptionAndDirectoriesTest : AppTest() {
    /**
     * The purchase is parsed from its JSON; its purchaseTime becomes the subscription's startDate
     * in the first test.
     */
    private val purchase = Purchase(
        """{"orderId":"GPA.1","packageName":"com.veltavio","productId":"experience_logbook_premium_subscription",
        "purchaseTime":1700000000000,"purchaseState":0,"purchaseToken":"tok","autoRenewing":false,"acknowledged":false}""",
        "signature"
    )

    /** What the Play Billing service would deliver to MainActivity's listener after the billing flow. */
    private fun deliver(code: Int, purchases: List<Purchase>?, debugMessage: String = "") {
        // The listener is a private field, so the activity's own instance is reached through
        // reflection.
        val field = MainActivity::class.java.getDeclaredField("purchasesUpdatedListener").apply { isAccessible = true }
        val result = BillingResult.newBuilder().setResponseCode(code).setDebugMessage(debugMessage).build()
        (field.get(rule.activity) as PurchasesUpdatedListener).onPurchasesUpdated(result, purchases)
    }

    private fun valueAt(path: String): Any? {
        val task = database.getReference(path).get()
        // The database task completes on the main looper, so the looper is idled before reading;
        // an absent node reads as null.
        shadowOf(Looper.getMainLooper()).idle()
        return task.result.value
    }

    private fun string(id: Int, vararg args: Any) = rule.activity.getString(id, *args)

    /** Lets the snackbar showing time out so the next queued message can show. */
    private fun dismissSnackbar() = rule.mainClock.advanceTimeBy(5_000)

    @Test
    fun freeTrialFailsUnpaidAndADeliveredPurchaseIsWrittenPremiumWithItsDatesThenHome() {
        val uid = uidOf("trainee")
        signIn("trainee")
        waitForText("Start Your Free Trial")
        rule.onNodeWithText("Start Your Free Trial").performClick()
        // The billing flow does not complete here, so the app must report failure, stay on the
        // offer and write no subscription.
        waitForText("Failed to initiate the upgrade process. Please try again.")
        rule.onNodeWithText("Start Your Free Trial").assertIsDisplayed()
        assertNull(valueAt("users/$uid/subscription"))
        dismissSnackbar()

        // A successful delivery writes PREMIUM for the signed-in user and moves on to Home.
        deliver(BillingResponseCode.OK, listOf(purchase))
        waitForText(string(R.string.upgrade_successful))
        rule.onNodeWithText("Add Task").assertIsDisplayed()
        // 365 days in milliseconds is 31,536,000,000, so endDate is expected to be
        // 1,731,536,000,000.
        val oneYear = 365 * 24 * 60 * 60 * 1000L
        assertEquals(
            mapOf("plan" to "PREMIUM", "startDate" to 1700000000000L, "endDate" to 1700000000000L + oneYear),
            valueAt("users/$uid/subscription")
        )
    }

    @Test
    fun cancelErrorEmptyAndSignedOutPurchasesShowTheirMessagesAndWriteNothing() {
        // Each response code shows its own message; the ERROR message includes the debug message.
        deliver(BillingResponseCode.USER_CANCELED, null)
        waitForText(string(R.string.purchase_cancelled))
        dismissSnackbar()
        deliver(BillingResponseCode.ERROR, null, "Service down")
        waitForText(string(R.string.error_message, "Service down"))
        dismissSnackbar()
        // OK with no purchase list counts as an incomplete purchase.
        deliver(BillingResponseCode.OK, null)
        waitForText(string(R.string.purchase_incomplete))
        dismissSnackbar()
        // Nobody is signed in: the purchase is not written to anyone.
        deliver(BillingResponseCode.OK, listOf(purchase))
        waitForText(string(R.string.user_not_found))
        assertNull(valueAt("users"))
        rule.onNodeWithText("Sign in with Google").assertIsDisplayed()
    }

    @Test
    fun infoDirectoriesListAndSearchAirportsGroupAircraftAndCalculateMEL() {
        val prefs = rule.activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        // The directories are filled on first launch, so population must finish before they are
        // listed.
        rule.waitUntil(10_000) { prefs.getBoolean("data_populated", false) }
        signInPremium()
        rule.onNodeWithText("Info Directories").performScrollTo().performClick()

        rule.onNodeWithText("Airports").performClick()
        waitForText("BCN - Barcelona El Prat Airport")
        rule.onNodeWithText("Search").performTextInput("orly")
        rule.waitUntil(10_000) {
            rule.onAllNodesWithText("BCN - Barcelona El Prat Airport").fetchSemanticsNodes().isEmpty()
        }
        rule.onNodeWithText("ORY - Paris Orly Airport").assertIsDisplayed()
        // Room's queries are held, then the later search's runs first: the earlier one must not
        // overwrite its result.
        val queries = mutableListOf<Runnable>()
        // Disk-IO tasks are captured instead of run, which holds the queries started by the next
        // two edits.
        ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) { queries += runnable }
        })
        rule.onNodeWithText("orly").performTextReplacement("paris")
        rule.onNodeWithText("paris").performTextReplacement("orly")
        ArchTaskExecutor.getInstance().setDelegate(null)
        // Runs the captured queries newest first, each on its own thread, and idles the main
        // looper after each one so its result is delivered.
        queries.reversed().forEach { thread { it.run() }.join(); shadowOf(Looper.getMainLooper()).idle() }
        // The stale "paris" query finishes last, yet its result must not replace the "orly" list.
        rule.onNodeWithText("CDG - Paris Charles de Gaulle Airport").assertDoesNotExist()
        rule.onNodeWithText("ORY - Paris Orly Airport").assertIsDisplayed()
        rule.onNodeWithContentDescription("Back").performClick()

        rule.onNodeWithText("Aircrafts").performClick()
        waitForText("A220-300")
        // Reads the text of every row in the scrollable list, headers included, in order.
        val texts = rule.onNode(hasScrollAction()).onChildren().fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].joinToString() }
        // The first group's header must come before its first two models.
        assertEquals(listOf("Airbus", "A220-300", "A319"), texts.take(3))
        rule.onNodeWithContentDescription("Back").performClick()

        rule.onNodeWithText("MEL Calculator").performClick()
        rule.onNodeWithText("Category A").performClick()
        rule.onNodeWithText("OK").performClick()
        // Category A needs a day count entered by the user; choosing it without one shows an
        // error.
        waitForText("Please enter a valid number of days for Category A")
        rule.onNodeWithText("Category D (+120 days)").performClick()
        // Category D adds a fixed 120 days to today, shown day-first.
        val due = LocalDate.now().plusDays(120).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"))
        rule.onNodeWithText("MEL Cat. D: $due").assertIsDisplayed()
    }
}
