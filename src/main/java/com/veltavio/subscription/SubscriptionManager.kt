/*
 * Links Google Play Billing subscription purchases to a per-user subscription record in Firebase
 * Realtime Database. The constructor starts the billing connection, and the later billing calls do
 * not wait for it to finish. upgradeToPremium finds the premium product and the offer for
 * PREMIUM_BASE_PLAN_ID, then opens the purchase screen. handlePurchase and checkSubscriptionStatus
 * turn purchases into plan and date fields, which they write through updateUserPlanInFirebase
 * under users/<uid>/subscription. getUserPlan reads that record back.
 */
package com.veltavio.subscription

import android.app.Activity
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.veltavio.user.UserPlan
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class SubscriptionManager(
    private val database: FirebaseDatabase,
    private val billingClient: BillingClient,
    private val activity: Activity
) {

    companion object {
        /**
         * Must equal the product ID configured in the Play Console, since both the product query
         * and the owned-purchase filter in checkSubscriptionStatus match on it.
         */
        const val PREMIUM_SUBSCRIPTION_ID = "experience_logbook_premium_subscription"
        /**
         * Picks one offer out of the product's subscriptionOfferDetails by base plan ID.
         */
        const val PREMIUM_BASE_PLAN_ID = "experience-logbook-premium-yearly"
    }

    init {
        // The setup result is not stored or retried, so a query made before setup finishes just
        // returns a non-OK response code.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    // Setup failures are ignored.
                }
            }
            override fun onBillingServiceDisconnected() {
            }
        })
    }

    /**
     * A success result only means the purchase screen was shown; the finished purchase is not
     * reported by this method.
     */
    suspend fun upgradeToPremium(): Result<Unit> {
        return withContext(Dispatchers.IO) {
            val productList = listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(PREMIUM_SUBSCRIPTION_ID)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )
            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()

            val productDetailsResult = billingClient.queryProductDetails(queryProductDetailsParams)

            if (productDetailsResult.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                // Any non-OK code, such as a client that is not yet connected, ends here with the
                // library's debug message.
                return@withContext Result.failure(Exception("An error occurred: ${productDetailsResult.billingResult.debugMessage}"))
            }

            // Only the first returned product is used; a null or empty list becomes a failure.
            val productDetails = productDetailsResult.productDetailsList?.firstOrNull()
                ?: return@withContext Result.failure(Exception("Product details not found."))

            // If the product has no offer with this base plan ID, no billing screen is opened.
            val offerDetails = productDetails.subscriptionOfferDetails?.find { it.basePlanId == PREMIUM_BASE_PLAN_ID }
                ?: return@withContext Result.failure(Exception("No matching subscription offer found."))

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                    listOf(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(offerDetails.offerToken)
                            .build()
                    )
                )
                .build()

            // launchBillingFlow runs on the main thread with the stored activity, and the value of
            // the when becomes the result of both withContext blocks.
            withContext(Dispatchers.Main) {
                val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)

                when (billingResult.responseCode) {
                    BillingClient.BillingResponseCode.OK -> {
                        Result.success(Unit)
                    }
                    BillingClient.BillingResponseCode.USER_CANCELED -> {
                        Result.failure(Exception("Purchase canceled."))
                    }
                    BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                        Result.failure(Exception("You already have a premium subscription."))
                    }
                    else -> {
                        Result.failure(Exception("Error launching billing flow: ${billingResult.debugMessage}"))
                    }
                }
            }
        }
    }

    fun handlePurchase(purchase: Purchase) {
        // Only PURCHASED is acted on, so a pending purchase writes nothing.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
                // The acknowledgement runs in its own scope and its result is not checked, so the
                // Firebase write below does not wait for it.
                CoroutineScope(Dispatchers.IO).launch {
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams)
                }
            }
            // The user comes from the current FirebaseAuth session; with no signed-in user only an
            // error is logged.
            val userId = FirebaseAuth.getInstance().currentUser?.uid
            if (userId != null) {
                val startDate = purchase.purchaseTime
                // The Int product 365*24*60*60 = 31,536,000 is widened by 1000L, giving
                // 31,536,000,000 ms; a purchaseTime of 1,000,000,000,000 gives an endDate of
                // 1,031,536,000,000.
                val endDate = if (!purchase.isAutoRenewing) {
                    // Non-renewing purchases end one year after the purchase time.
                    startDate + (365 * 24 * 60 * 60 * 1000L)
                } else {
                    // With a null end date the key is left out of the update, so an endDate
                    // written earlier stays in the database.
                    null
                }
                updateUserPlanInFirebase(userId, UserPlan.PREMIUM, startDate, endDate)
            } else {
                Log.e("SubscriptionManager", "User ID is null when handling purchase")
            }
        }
    }

    /**
     * Null dates are skipped, and updateChildren changes only the given keys. The call returns at
     * once and the outcome is only logged, so callers cannot tell whether the write succeeded.
     */
    private fun updateUserPlanInFirebase(userId: String, plan: UserPlan, startDate: Long? = null, endDate: Long? = null) {
        val userSubscriptionRef = database.getReference("users/$userId/subscription")
        // The plan is stored by its enum name.
        val updates = mutableMapOf<String, Any>("plan" to plan.name)
        if (startDate != null) {
            updates["startDate"] = startDate
        }
        if (endDate != null) {
            updates["endDate"] = endDate
        }
        userSubscriptionRef.updateChildren(updates)
            .addOnSuccessListener {
                Log.d("SubscriptionManager", "Subscription updated successfully for user $userId. Plan: $plan, Start: $startDate, End: $endDate")
            }
            .addOnFailureListener {
                Log.e("SubscriptionManager", "Failed to update subscription for user $userId", it)
            }
    }
    
    suspend fun getUserPlan(userId: String): UserPlan {
        val userSubscriptionRef = database.getReference("users/$userId/subscription")
        val subscription = userSubscriptionRef.get().await().getValue(Subscription::class.java)
        // A missing node gives null and falls back to Subscription(); a null plan then yields
        // FREE.
        return (subscription ?: Subscription()).plan ?: UserPlan.FREE
    }

    suspend fun checkSubscriptionStatus(userId: String) {
        withContext(Dispatchers.IO) {
            val params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build()

            val purchasesResult = billingClient.queryPurchasesAsync(params)

            // If the query fails, nothing is written and the stored plan is left as it was.
            if (purchasesResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val premiumPurchase = purchasesResult.purchasesList.find {
                    // An unacknowledged purchase does not match, so a purchase whose
                    // acknowledgement is still pending leads to FREE being written.
                    it.products.contains(PREMIUM_SUBSCRIPTION_ID) && it.purchaseState == Purchase.PurchaseState.PURCHASED && it.isAcknowledged
                }

                if (premiumPurchase == null) {
                    // Only the plan changes here; any stored startDate and endDate are kept.
                    updateUserPlanInFirebase(userId, UserPlan.FREE)
                } else {
                    val startDate = premiumPurchase.purchaseTime
                    if (premiumPurchase.isAutoRenewing) {
                        // The end date is omitted, so an endDate from an earlier non-renewing
                        // write remains.
                        updateUserPlanInFirebase(userId, UserPlan.PREMIUM, startDate)
                    } else {
                        // Non-renewing purchases end one year after the purchase time.
                        val oneYearInMillis = 365 * 24 * 60 * 60 * 1000L
                        // This uses the same 31,536,000,000 ms year as handlePurchase, so both
                        // paths write the same end date for the same purchase.
                        val endDate = startDate + oneYearInMillis
                        updateUserPlanInFirebase(userId, UserPlan.PREMIUM, startDate, endDate)
                    }
                }
            }
        }
    }
}
