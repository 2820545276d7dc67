/*
 * Holds an optional plan with optional start and end values.
 */
package com.veltavio.subscription

import com.veltavio.user.UserPlan

data class Subscription(
    val plan: UserPlan? = null,
    val startDate: Long? = null,
    val endDate: Long? = null
)
