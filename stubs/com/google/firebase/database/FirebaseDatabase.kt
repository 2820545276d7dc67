// Stand-in for the Firebase Realtime Database client (no Firebase artifact is served): one tree
// per process, held in memory. Writes apply at once; value listeners and task completions are
// posted to the main thread, as the real client delivers them.
package com.google.firebase.database

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource

@Suppress("UNCHECKED_CAST")
class FirebaseDatabase private constructor() {
    private class Registration(val path: List<String>, val listener: ValueEventListener)

    private val lock = Any()
    private val root = JsonTree.newNode()
    private val registrations = mutableListOf<Registration>()

    @Volatile
    private var logLevel = Logger.Level.INFO

    fun getReference(path: String): DatabaseReference = DatabaseReference(this, splitPath(path))

    fun setLogLevel(logLevel: Logger.Level) {
        this.logLevel = logLevel
    }

    // The tree only lives in memory here; there is no disk cache to switch on.
    fun setPersistenceEnabled(isEnabled: Boolean) {}

    /** Each entry replaces (or, with a null value, removes) the node at its path. */
    internal fun write(changes: Map<List<String>, Any?>): Task<Void> {
        val nodes = changes.mapValues { JsonTree.fromObject(it.value) }
        if (logLevel == Logger.Level.DEBUG) {
            Log.d(TAG, nodes.entries.joinToString { "/${it.key.joinToString("/")} = ${it.value}" })
        }
        val source = TaskCompletionSource<Void>()
        synchronized(lock) {
            for ((path, node) in nodes) setAt(path, node)
            for (registration in registrations) {
                if (nodes.keys.any { related(it, registration.path) }) deliver(registration, snapshotAt(registration.path))
            }
            postToMain { source.setResult(null) }
        }
        return source.task
    }

    internal fun read(path: List<String>): Task<DataSnapshot> {
        val source = TaskCompletionSource<DataSnapshot>()
        synchronized(lock) {
            val snapshot = snapshotAt(path)
            postToMain { source.setResult(snapshot) }
        }
        return source.task
    }

    internal fun listen(path: List<String>, listener: ValueEventListener, once: Boolean) {
        synchronized(lock) {
            if (once) {
                val snapshot = snapshotAt(path)
                postToMain { listener.onDataChange(snapshot) }
            } else {
                val registration = Registration(path, listener)
                registrations += registration
                deliver(registration, snapshotAt(path))
            }
        }
    }

    internal fun stopListening(path: List<String>, listener: ValueEventListener) {
        synchronized(lock) { registrations.removeAll { it.path == path && it.listener === listener } }
    }

    // Checked again on delivery, so a listener removed meanwhile hears nothing more.
    private fun deliver(registration: Registration, snapshot: DataSnapshot) {
        postToMain {
            if (synchronized(lock) { registration in registrations }) registration.listener.onDataChange(snapshot)
        }
    }

    private fun postToMain(block: () -> Unit) {
        Handler(Looper.getMainLooper()).post { block() }
    }

    private fun related(a: List<String>, b: List<String>): Boolean {
        val n = minOf(a.size, b.size)
        return a.subList(0, n) == b.subList(0, n)
    }

    private fun snapshotAt(path: List<String>): DataSnapshot {
        var node: Any? = root
        for (segment in path) node = (node as? Map<*, *>)?.get(segment)
        if (node is Map<*, *> && node.isEmpty()) node = null
        return DataSnapshot(path.lastOrNull(), JsonTree.copy(node))
    }

    private fun setAt(path: List<String>, node: Any?) {
        if (path.isEmpty()) {
            root.clear()
            (node as? Map<String, Any>)?.let { root.putAll(it) }
            return
        }
        val chain = mutableListOf(root)
        for (segment in path.dropLast(1)) {
            val parent = chain.last()
            val next = parent[segment] as? MutableMap<String, Any>
                ?: if (node == null) return else JsonTree.newNode().also { parent[segment] = it }
            chain += next
        }
        if (node == null) chain.last().remove(path.last()) else chain.last()[path.last()] = node
        // Maps left empty by a removal are pruned, so an emptied parent reads as absent.
        for (i in chain.indices.reversed()) {
            if (i > 0 && chain[i].isEmpty()) chain[i - 1].remove(path[i - 1])
        }
    }

    companion object {
        private const val TAG = "FirebaseDatabase"
        private val database by lazy { FirebaseDatabase() }

        @JvmStatic
        fun getInstance(): FirebaseDatabase = database
    }
}
