// Stand-in for the Realtime Database DatabaseReference (no Firebase artifact is served): a path
// into the in-memory tree of FirebaseDatabase.
package com.google.firebase.database

import com.google.android.gms.tasks.Task

class DatabaseReference internal constructor(
    private val database: FirebaseDatabase,
    private val path: List<String>,
) {
    /** The last path segment; null for the root. */
    val key: String?
        get() = path.lastOrNull()

    fun child(pathString: String): DatabaseReference = DatabaseReference(database, path + splitPath(pathString))

    fun push(): DatabaseReference = DatabaseReference(database, path + PushKeys.next())

    fun setValue(value: Any?): Task<Void> = database.write(mapOf(path to value))

    /** Keys may be paths ("a/b"); each given child is replaced, the others are kept. */
    fun updateChildren(update: Map<String, Any?>): Task<Void> =
        database.write(update.entries.associate { (path + splitPath(it.key)) to it.value })

    fun removeValue(): Task<Void> = setValue(null)

    fun get(): Task<DataSnapshot> = database.read(path)

    fun addValueEventListener(listener: ValueEventListener): ValueEventListener {
        database.listen(path, listener, once = false)
        return listener
    }

    fun addListenerForSingleValueEvent(listener: ValueEventListener) {
        database.listen(path, listener, once = true)
    }

    fun removeEventListener(listener: ValueEventListener) {
        database.stopListening(path, listener)
    }
}

internal fun splitPath(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }

/**
 * Keys of 20 characters from an alphabet in ASCII order: 8 for the time in milliseconds, 4 for a
 * counter within the same millisecond, 8 random. Later keys sort after earlier ones.
 */
internal object PushKeys {
    private const val ALPHABET = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz"
    private val random = java.security.SecureRandom()
    private var lastTime = 0L
    private var counter = 0L

    @Synchronized
    fun next(): String {
        val now = maxOf(System.currentTimeMillis(), lastTime)
        counter = if (now == lastTime) counter + 1 else 0
        lastTime = now
        val tail = CharArray(8) { ALPHABET[random.nextInt(ALPHABET.length)] }
        return encode(now, 8) + encode(counter, 4) + String(tail)
    }

    private fun encode(value: Long, width: Int): String {
        val chars = CharArray(width)
        var rest = value
        for (i in width - 1 downTo 0) {
            chars[i] = ALPHABET[(rest % ALPHABET.length).toInt()]
            rest /= ALPHABET.length
        }
        return String(chars)
    }
}
