/*
 * Keyboard action that hands both callbacks and all fifteen filter field holders to the shared
 * top-level applyFilters, then navigates back. The KeyboardActionScope argument is never read. The
 * shared call gets a no-op where the navigate-back callback would go, and onNavigateBack runs only
 * after that call returns.
 */
package com.veltavio.tasks

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

private class ApplyFiltersKeyboardAction1(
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
     * Each call forwards the same constructor-held holders and callbacks, so pressing the key
     * again repeats the whole apply-then-leave sequence.
     */
    override fun invoke(scope: KeyboardActionScope): Unit {
        applyFilters(onApplyFilters, onNavigateBack, dateFrom, dateTo, location, aircraft, typeOfMaintenance, taskTypes, engineOrComponentType, acRegOrCompSN, privilegeUsed, activityTypes, ataChapter, operationPerformed, timeHrs, maintenanceRecordRef, remarks)
    }

    /**
     * This member shares its name with the top-level applyFilters, so the call inside must be
     * package-qualified; an unqualified call would resolve to this member and recurse without end.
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
        // Runs only after the top-level call returns, so the filter has already been handed over
        // when the screen is left; an exception in that call skips navigation.
        onNavigateBack()
    }
}
