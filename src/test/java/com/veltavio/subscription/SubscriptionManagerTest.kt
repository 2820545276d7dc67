/*
 * Checks that SubscriptionManager writes a plan to users/<uid>/subscription only for a completed
 * purchase, keeps it when billing can't be reached, and reads a record without a plan as FREE.
 * Purchases are built from JSON, so their state and autoRenewing vary per call. stored reads the
 * node back after idling the main looper. onMain runs suspend calls on Dispatchers.Main and pumps
 * the looper until they finish.
 */
package com.veltavio.subscription

import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.veltavio.AppTest
import com.veltavio.user.UserPlan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SubscriptionManagerTest : AppTest() {
    /**
     * purchaseTime in this JSON is what comes back as startDate in the stored record.
     */
    private fun purchase(state: Int, autoRenewing: Boolean) = Purchase(
        """{"orderId":"GPA.2","packageName":"com.veltavio","productId":"${SubscriptionManager.PREMIUM_SUBSCRIPTION_ID}",
        "purchaseTime":1700000000000,"purchaseState":$state,"purchaseToken":"tok","autoRenewing":$autoRenewing,"acknowledged":false}""",
        "signature"
    )

    private fun stored(uid: String): Any? {
        val task = database.getReference("users/$uid/subscription").get()
        // The get's completion is delivered on the main looper, so idling it lets the result be
        // read.
        shadowOf(Looper.getMainLooper()).idle()
        return task.result.value
    }

    /** Runs [block] on the main thread, as the app does, letting the main looper deliver what it awaits. */
    private fun <T> onMain(block: suspend () -> T): T {
        var result: Result<T>? = null
        // runCatching carries a thrown exception back, so getOrThrow rethrows it on the test
        // thread instead of losing it in the coroutine.
        CoroutineScope(Dispatchers.Main).launch { result = runCatching { block() } }
        // The coroutine is itself dispatched to the main looper, so the looper is idled inside the
        // wait condition until result is set.
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); result != null }
        return result!!.getOrThrow()
    }

    @Test
    fun purchasesAndChecksWriteOnlyWhatWasPaidFor() {
        // handlePurchase takes no uid, yet its write is expected under this signed-in user's node.
        val uid = FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("token-x", null)).result.user!!.uid
        val billingClient = BillingClient.newBuilder(rule.activity).setListener { _, _ -> }.enablePendingPurchases().build()
        val manager = SubscriptionManager(database, billingClient, rule.activity)

        // JSON purchaseState 4 is PENDING: not paid yet.
        manager.handlePurchase(purchase(4, autoRenewing = false))
        assertNull(stored(uid))

        // A purchase in state 0 is stored as just plan and startDate; token and order id are not
        // kept.
        manager.handlePurchase(purchase(0, autoRenewing = true))
        val premium = mapOf("plan" to "PREMIUM", "startDate" to 1700000000000L)
        assertEquals(premium, stored(uid))

        // Billing is unavailable here: the check neither grants nor takes away a plan.
        onMain { manager.checkSubscriptionStatus(uid) }
        assertEquals(premium, stored(uid))

        // setValue replaces the whole node, leaving a record with no plan key, which reads as
        // FREE.
        database.getReference("users/$uid/subscription").setValue(mapOf("startDate" to 1L))
        assertEquals(UserPlan.FREE, onMain { manager.getUserPlan(uid) })
    }
}
