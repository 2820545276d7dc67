package com.veltavio.user

import android.app.Activity
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.veltavio.R
import kotlinx.coroutines.tasks.await

/**
 * Google sign-in whose ID token signs the user in to Firebase Auth; FirebaseAuth holds who is
 * signed in.
 */
class AuthManager(activity: Activity) {
    private val auth: FirebaseAuth = FirebaseAuth.getInstance()
    private val googleSignInClient: GoogleSignInClient

    init {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(activity.getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(activity, gso)
    }

    fun isUserSignedIn(): Boolean = auth.currentUser != null

    fun getCurrentUserId(): String? = auth.currentUser?.uid

    fun getSignInIntent(): Intent = googleSignInClient.signInIntent

    /** False for a cancelled or failed result (an ApiException among others); nobody is signed in then. */
    suspend fun handleSignInResult(data: Intent?): Boolean {
        return try {
            val account = GoogleSignIn.getSignedInAccountFromIntent(data).await()
            val credential = GoogleAuthProvider.getCredential(account.idToken, null)
            auth.signInWithCredential(credential).await()
            auth.currentUser != null
        } catch (e: Exception) {
            false
        }
    }

    suspend fun signOut(): Boolean {
        return try {
            auth.signOut()
            // Not awaited: the account picker forgets the account through Play services, which
            // may answer late or not at all; the app is signed out once Firebase Auth is.
            googleSignInClient.signOut()
            true
        } catch (e: Exception) {
            false
        }
    }
}
