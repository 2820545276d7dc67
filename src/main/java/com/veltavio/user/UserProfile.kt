package com.veltavio.user

/**
 * Stored under users/<uid>/profile. All fields default to null, allowing construction without
 * arguments; dateOfBirth is kept as yyyy-MM-dd like task dates.
 */
data class UserProfile(
    val name: String? = null,
    val surname: String? = null,
    val dateOfBirth: String? = null,
    val licenseNumber: String? = null,
    val licenseCategory: String? = null,
    val employer: String? = null
)
