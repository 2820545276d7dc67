package com.veltavio.tasks

import androidx.compose.runtime.MutableState

/**
 * Stores the text as typed; it is read only when filters are applied.
 */
private class TypeOfMaintenanceChanged(
    private val typeOfMaintenance: MutableState<String>
) : Function1<String, Unit> {
    override fun invoke(value: String): Unit {
        setTypeOfMaintenance(typeOfMaintenance, value)
    }

    private fun setTypeOfMaintenance(typeOfMaintenance: MutableState<String>, value: String) {
        typeOfMaintenance.value = value
    }
}
