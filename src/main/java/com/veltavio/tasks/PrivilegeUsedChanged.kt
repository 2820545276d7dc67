package com.veltavio.tasks

import androidx.compose.runtime.MutableState

/**
 * Stores the text typed into the "privilege used" filter field.
 */
private class PrivilegeUsedChanged(private val privilegeUsed: MutableState<String>) :
    Function1<String, Unit> {
    /**
     * Passes the full new field text, together with the captured state holder, to
     * setPrivilegeUsed.
     */
    override fun invoke(value: String) = setPrivilegeUsed(
        privilegeUsed, value
    )
}
