package com.veltavio.tasks

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/**
 * Stores the text typed into the "privilege used" filter field.
 */
private class PrivilegeUsedChanged18(private val privilegeUsed: MutableState<String>) :
    Lambda<Unit>(1), Function1<String, Unit> {
    /**
     * Passes the full new field text, together with the captured state holder, to
     * setPrivilegeUsed.
     */
    override fun invoke(it: String) = setPrivilegeUsed(
        privilegeUsed, it
    )
}
