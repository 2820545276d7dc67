// Stand-in for Firebase Auth's Google provider and credential (no Firebase artifact is served).
package com.google.firebase.auth

class AuthCredential internal constructor(
    internal val provider: String,
    internal val idToken: String?,
    internal val accessToken: String?,
)

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential =
        AuthCredential("google.com", idToken, accessToken)
}
