/*
 * Builds a snapshot handler that stores the decoded user profile and leaves the state unchanged
 * when decoding yields null.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState
import com.veltavio.user.UserProfile
import com.google.firebase.database.DataSnapshot

private fun UserProfileListener(
    userProfile: MutableState<UserProfile>,
): (DataSnapshot) -> Unit = { snapshot ->
    snapshot.getValue(UserProfileTypeIndicator())?.let { userProfile.value = it }
}
