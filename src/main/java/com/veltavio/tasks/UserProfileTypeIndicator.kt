/*
 * Subclassed so Firebase can capture the UserProfile type for typed snapshot reads.
 */
package com.veltavio.tasks

import com.veltavio.user.UserProfile
import com.google.firebase.database.GenericTypeIndicator

internal class UserProfileTypeIndicator : GenericTypeIndicator<UserProfile>()
