/*
 * Shared click handler that does nothing, for slots that need a callback.
 */
package com.veltavio.tasks

internal object NoOpClick : () -> Unit {
    override fun invoke() = Unit
}
