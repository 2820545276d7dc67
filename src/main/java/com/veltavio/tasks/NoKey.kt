/*
 * Holds a key function that ignores its argument and always returns null.
 */
package com.veltavio.tasks

private val NoKey: (Any?) -> Nothing? = { null }
