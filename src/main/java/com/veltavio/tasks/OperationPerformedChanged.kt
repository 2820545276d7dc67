package com.veltavio.tasks

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/**
 * Stores the text typed into the "operation performed" filter field.
 */
private class OperationPerformedChanged24(
    private val operationPerformed: MutableState<String>
) : Lambda<Unit>(1), Function1<String, Unit> {
    /**
     * Passes the full new field text, together with the captured operationPerformed state holder,
     * to setOperationPerformed.
     */
    override fun invoke(it: String) = setOperationPerformed(
        operationPerformed, it
    )
}
