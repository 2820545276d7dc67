// Stand-in for the Realtime Database DataSnapshot (no Firebase artifact is served): an unchanging
// copy of one node of the in-memory tree, read into objects through Gson.
package com.google.firebase.database

class DataSnapshot internal constructor(val key: String?, private val node: Any?) {
    /** The node as plain maps, lists, strings, numbers and booleans; null when absent. */
    val value: Any?
        get() = JsonTree.toPlain(node)

    val children: Iterable<DataSnapshot>
        get() = (node as? Map<*, *>)?.map { DataSnapshot(it.key as String, it.value) } ?: emptyList()

    fun exists(): Boolean = node != null

    fun child(path: String): DataSnapshot {
        val segments = splitPath(path)
        var child: Any? = node
        for (segment in segments) child = (child as? Map<*, *>)?.get(segment)
        return DataSnapshot(segments.lastOrNull() ?: key, child)
    }

    fun <T> getValue(valueType: Class<T>): T? = node?.let { JsonTree.toObject<T>(it, valueType) }

    fun <T> getValue(typeIndicator: GenericTypeIndicator<T>): T? = node?.let { JsonTree.toObject<T>(it, typeIndicator.type) }
}
