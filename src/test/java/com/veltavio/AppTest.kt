package com.veltavio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcel
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.database.FirebaseDatabase
import com.veltavio.main.MainActivity
import com.veltavio.tools.data.AppDatabase
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** Base of the app's tests: MainActivity under Robolectric, and a Google sign-in result as the account picker gives it. */
@RunWith(AndroidJUnit4::class)
abstract class AppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    val database: FirebaseDatabase get() = FirebaseDatabase.getInstance()

    /**
     * Firebase's and Room's instances outlive the test in Robolectric's sandbox while the preferences
     * do not: sign out, drop the users, and once the first-launch population is done empty the
     * tables, so the next test starts as a fresh install.
     */
    @After
    fun freshInstall() {
        FirebaseAuth.getInstance().signOut()
        database.getReference("users").removeValue()
        val prefs = rule.activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        rule.waitUntil(10_000) { prefs.getBoolean("data_populated", false) }
        val db = AppDatabase.getDatabase(rule.activity)
        thread { db.clearAllTables() }.join()
    }

    fun googleAccount(account: String): GoogleSignInAccount {
        val parcel = Parcel.obtain()
        val header = SafeParcelWriter.beginObjectHeader(parcel)
        SafeParcelWriter.writeInt(parcel, 1, 3)
        SafeParcelWriter.writeString(parcel, 2, account, false)
        SafeParcelWriter.writeString(parcel, 3, "token-$account", false)
        SafeParcelWriter.writeString(parcel, 4, "$account@example.com", false)
        SafeParcelWriter.writeLong(parcel, 8, Long.MAX_VALUE / 1000)
        SafeParcelWriter.writeString(parcel, 9, account, false)
        SafeParcelWriter.writeTypedList(parcel, 10, listOf(Scope("email")), false)
        SafeParcelWriter.finishObjectHeader(parcel, header)
        parcel.setDataPosition(0)
        return GoogleSignInAccount.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
    }

    /** The uid Firebase Auth gives [account]; its subscription can be written before the app reads it. */
    fun uidOf(account: String): String {
        val auth = FirebaseAuth.getInstance()
        val uid = auth.signInWithCredential(GoogleAuthProvider.getCredential("token-$account", null)).result.user!!.uid
        auth.signOut()
        return uid
    }

    /** Answers the sign-in launcher that the sign-in button started: a null account is a cancelled sign-in. */
    fun signIn(account: String?) {
        rule.onNodeWithText("Sign in with Google").performClick()
        val shadow = shadowOf(rule.activity)
        val started = shadow.nextStartedActivityForResult
        val result = Intent()
        account?.let { result.putExtra("googleSignInAccount", googleAccount(it)) }
        shadow.receiveResult(started.intent, if (account != null) Activity.RESULT_OK else Activity.RESULT_CANCELED, result)
        rule.waitForIdle()
    }

    /** Signs in an account whose subscription the test itself has set to PREMIUM, and waits for Home. */
    fun signInPremium(account: String = "pilot"): String {
        val uid = uidOf(account)
        database.getReference("users/$uid/subscription").setValue(mapOf("plan" to "PREMIUM"))
        signIn(account)
        waitForText("Add Task")
        return uid
    }

    fun waitForText(text: String, substring: Boolean = false) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
}
