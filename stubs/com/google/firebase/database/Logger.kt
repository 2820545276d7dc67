// Stand-in for the Realtime Database Logger levels (no Firebase artifact is served).
package com.google.firebase.database

interface Logger {
    enum class Level { DEBUG, INFO, WARN, ERROR, NONE }
}
