package com.veltavio.tasks

import androidx.compose.runtime.MutableState

/**
 * Stores the text typed into the "operation performed" filter field.
 */
private class OperationPerformedChanged(
    private val operationPerformed: MutableState<String>
) : Function1<String, Unit> {
    /**
     * Passes the full new field text, together with the captured operationPerformed state holder,
     * to setOperationPerformed.
     */
    override fun invoke(value: String) = setOperationPerformed(
        operationPerformed, value
    )
}
