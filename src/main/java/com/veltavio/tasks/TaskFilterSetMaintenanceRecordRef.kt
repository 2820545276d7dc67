/*
 * A value-change callback that passes each new maintenance record reference string, with its
 * shared state holder, to setMaintenanceRecordRef.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState

internal class TaskFilterSetMaintenanceRecordRef(
    private val maintenanceRecordRefDelegate: MutableState<String>
) : (String) -> Unit {
    override fun invoke(value: String) {
        setMaintenanceRecordRef(maintenanceRecordRefDelegate, value)
    }
}
