// Stand-in for the Firebase ktx entry point (no Firebase artifact is served): the object that
// Firebase.auth and Firebase.analytics hang from.
package com.google.firebase.ktx

object Firebase
