/*
 * Text-change callback that writes each new value straight into the shared acRegOrCompSN state,
 * replacing whatever text it held before.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState

private class AcRegOrCompSNChanged(private val acRegOrCompSN: MutableState<String>) :
    Function1<String, Unit> {
    override fun invoke(value: String): Unit {
        setAcRegOrCompSN(acRegOrCompSN, value)
    }

    private fun setAcRegOrCompSN(acRegOrCompSN: MutableState<String>, value: String) {
        acRegOrCompSN.value = value
    }
}
