/*
 * Keyboard action that gives the shared top-level applyFilters both callbacks and all fifteen
 * filter field holders, then leaves the screen. The KeyboardActionScope is ignored. The shared
 * call receives an empty lambda in the navigate-back position, and onNavigateBack is called only
 * once that call has finished.
 */
package com.veltavio.tasks

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

private class ApplyFiltersKeyboardAction2(
    private val onApplyFilters: (TaskFilter) -> Unit,
    private val onNavigateBack: () -> Unit,
    private val dateFrom: MutableState<String>,
    private val dateTo: MutableState<String>,
    private val location: MutableState<String>,
    private val aircraft: MutableState<String>,
    private val typeOfMaintenance: MutableState<String>,
    private val taskTypes: MutableState<String>,
    private val engineOrComponentType: MutableState<String>,
    private val acRegOrCompSN: MutableState<String>,
    private val privilegeUsed: MutableState<String>,
    private val activityTypes: MutableState<String>,
    private val ataChapter: MutableState<String>,
    private val operationPerformed: MutableState<String>,
    private val timeHrs: MutableState<String>,
    private val maintenanceRecordRef: MutableState<String>,
    private val remarks: MutableState<String>
) : Function1<KeyboardActionScope, Unit> {
    /**
     * Every invocation passes the same constructor-held state holders and callbacks, so a repeated
     * key press repeats the full apply-and-leave sequence.
     */
    override fun invoke(scope: KeyboardActionScope): Unit {
        applyFilters(onApplyFilters, onNavigateBack, dateFrom, dateTo, location, aircraft, typeOfMaintenance, taskTypes, engineOrComponentType, acRegOrCompSN, privilegeUsed, activityTypes, ataChapter, operationPerformed, timeHrs, maintenanceRecordRef, remarks)
    }

    /**
     * Because this member has the same name as the top-level applyFilters, the inner call is
     * package-qualified; left unqualified, it would bind to this member and recurse forever.
     */
    private fun applyFilters(
        onApplyFilters: (TaskFilter) -> Unit,
        onNavigateBack: () -> Unit,
        dateFrom: MutableState<String>,
        dateTo: MutableState<String>,
        location: MutableState<String>,
        aircraft: MutableState<String>,
        typeOfMaintenance: MutableState<String>,
        taskTypes: MutableState<String>,
        engineOrComponentType: MutableState<String>,
        acRegOrCompSN: MutableState<String>,
        privilegeUsed: MutableState<String>,
        activityTypes: MutableState<String>,
        ataChapter: MutableState<String>,
        operationPerformed: MutableState<String>,
        timeHrs: MutableState<String>,
        maintenanceRecordRef: MutableState<String>,
        remarks: MutableState<String>
    ) {
        // Built and handed over as TaskFilterScreen's applyFilters does; leaving follows below.
        com.veltavio.tasks.applyFilters(onApplyFilters, {}, dateFrom, dateTo, location, aircraft, typeOfMaintenance, taskTypes, engineOrComponentType, acRegOrCompSN, privilegeUsed, activityTypes, ataChapter, operationPerformed, timeHrs, maintenanceRecordRef, remarks)
        // Reached only after the top-level call completes, so the filter is handed over before
        // navigation; if that call throws, this line never runs.
        onNavigateBack()
    }
}
