package com.veltavio.tasks

import androidx.compose.runtime.MutableState

/**
 * Keeps the raw text, surrounding spaces included, exactly as the field reports it.
 */
private class AcRegOrCompSNChanged(private val acRegOrCompSN: MutableState<String>) :
    Function1<String, Unit> {
    override fun invoke(it: String): Unit {
        setAcRegOrCompSN(acRegOrCompSN, it)
    }

    private fun setAcRegOrCompSN(acRegOrCompSN: MutableState<String>, it: String) {
        acRegOrCompSN.value = it
    }
}
