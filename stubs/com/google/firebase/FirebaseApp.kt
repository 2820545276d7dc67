// Stand-in for FirebaseApp: no Firebase artifact is served, and the other stand-ins need no
// app-wide configuration, so initializing only records the application context.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {
    companion object {
        @JvmStatic
        fun initializeApp(context: Context): FirebaseApp = FirebaseApp(context.applicationContext)
    }
}
