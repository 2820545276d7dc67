/*
 * Wraps a keyboard action for a text field: the instance is a function from KeyboardActionScope to
 * Unit, so Compose can call it when the keyboard action fires. It captures the onApplyFilters and
 * onNavigateBack callbacks and fifteen MutableState holders for the filter fields, and on each
 * call hands them all, in a fixed order, to applyFilters.
 */
package com.veltavio.tasks

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

// Text field actions
internal class ApplyFiltersActionOne(
    private val onApplyFilters: Function1<TaskFilter, Unit>,
    private val onNavigateBack: Function0<Unit>,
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
    override fun invoke(scope: KeyboardActionScope) {
        // The argument order must match the parameter list of applyFilters. Most neighbours share
        // the type MutableState<String>, so swapping two of them would still compile but would put
        // one field's text into another filter slot.
        applyFilters(
            onApplyFilters, onNavigateBack, dateFrom, dateTo, location, aircraft,
            typeOfMaintenance, taskTypes, engineOrComponentType, acRegOrCompSN,
            privilegeUsed, activityTypes, ataChapter, operationPerformed,
            timeHrs, maintenanceRecordRef, remarks
        )
    }
}
