// Part of the Realtime Database stand-in (no Firebase artifact is served): converts objects to
// the stored tree and back through Gson. The tree holds maps (keys ordered as the database
// orders them: integer keys first), strings, Long or Double numbers and booleans; lists are
// stored as maps keyed "0", "1", ... and read back as lists.
package com.google.firebase.database

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.util.TreeMap
import kotlin.math.abs

@Suppress("UNCHECKED_CAST")
internal object JsonTree {
    private val gson = Gson()

    private val keyOrder = Comparator<String> { a, b ->
        val x = a.toIntOrNull()
        val y = b.toIntOrNull()
        when {
            x != null && y != null -> if (x != y) x.compareTo(y) else a.compareTo(b)
            x != null -> -1
            y != null -> 1
            else -> a.compareTo(b)
        }
    }

    fun newNode(): MutableMap<String, Any> = TreeMap(keyOrder)

    /** Null for null and for objects with nothing in them, as such a node is absent. */
    fun fromObject(value: Any?): Any? = value?.let { fromJson(gson.toJsonTree(it)) }

    /** A node that doesn't fit the type throws DatabaseException, as the database's own mapper does. */
    fun <T> toObject(node: Any, type: Type): T =
        try {
            gson.fromJson(gson.toJsonTree(toPlain(node)), type)
        } catch (e: JsonParseException) {
            throw DatabaseException("Failed to convert value: ${e.message}")
        }

    fun toPlain(node: Any?): Any? {
        if (node !is Map<*, *>) return node
        val map = node as Map<String, Any>
        val isList = map.isNotEmpty() && map.keys.withIndex().all { (index, key) -> key == index.toString() }
        return if (isList) map.values.map { toPlain(it) } else map.mapValuesTo(LinkedHashMap<String, Any?>()) { toPlain(it.value) }
    }

    fun copy(node: Any?): Any? {
        if (node !is Map<*, *>) return node
        val copied = newNode()
        for ((key, child) in node as Map<String, Any>) copied[key] = copy(child)!!
        return copied
    }

    private fun fromJson(element: JsonElement): Any? = when {
        element.isJsonObject -> node(element.asJsonObject.entrySet().map { it.key to it.value })
        element.isJsonArray -> node(element.asJsonArray.mapIndexed { index, item -> index.toString() to item })
        element.isJsonPrimitive -> {
            val primitive = element.asJsonPrimitive
            when {
                primitive.isBoolean -> primitive.asBoolean
                primitive.isString -> primitive.asString
                else -> number(primitive.asNumber)
            }
        }
        else -> null
    }

    private fun node(entries: List<Pair<String, JsonElement>>): MutableMap<String, Any>? {
        val node = newNode()
        for ((key, element) in entries) fromJson(element)?.let { node[key] = it }
        return node.takeIf { it.isNotEmpty() }
    }

    // Integral numbers are kept as Long so Long fields read back exactly.
    private fun number(value: Number): Any =
        value.toString().toLongOrNull()
            ?: value.toDouble().let { if (it % 1.0 == 0.0 && abs(it) < 9.0e15) it.toLong() else it }
}
