package com.veltavio.user

/** Stored by name in users/<uid>/subscription/plan. */
enum class UserPlan {
    FREE,
    PREMIUM
}
