// Stand-in for Firebase Auth (no Firebase artifact is served, and the sign-in service is not
// here): signing in with a credential makes a user whose uid is derived from the account in the
// credential's token, the same each time for the same account; it lasts until signOut.
package com.google.firebase.auth

import android.util.Base64
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.JsonObject
import java.util.UUID

class FirebaseAuth private constructor() {
    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val token = credential.idToken ?: credential.accessToken
            ?: return Tasks.forException(IllegalArgumentException("The credential carries no token"))
        // A Google ID token is a JWT: its "sub" claim names the account. Any other token stands
        // for itself.
        val claims = jwtClaims(token)
        val account = claims.string("sub") ?: token
        val uid = UUID.nameUUIDFromBytes("${credential.provider}:$account".toByteArray()).toString()
        val user = FirebaseUser(uid, claims.string("email"), claims.string("name"))
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    private fun jwtClaims(token: String): JsonObject? = runCatching {
        val payload = Base64.decode(token.split('.')[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        Gson().fromJson(String(payload, Charsets.UTF_8), JsonObject::class.java)
    }.getOrNull()

    private fun JsonObject?.string(name: String): String? =
        this?.get(name)?.takeIf { it.isJsonPrimitive }?.asString

    companion object {
        private val auth by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = auth
    }
}

class FirebaseUser internal constructor(val uid: String, val email: String?, val displayName: String?)

class AuthResult internal constructor(val user: FirebaseUser?)
