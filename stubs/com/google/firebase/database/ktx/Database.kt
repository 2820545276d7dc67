// Stand-in for the Realtime Database ktx helpers (no Firebase artifact is served).
package com.google.firebase.database.ktx

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.GenericTypeIndicator

inline fun <reified T> DataSnapshot.getValue(): T? = getValue(object : GenericTypeIndicator<T>() {})
