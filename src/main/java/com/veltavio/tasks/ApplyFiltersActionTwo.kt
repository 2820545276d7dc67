/*
 * Gives a second text field the same keyboard action as ApplyFiltersActionOne. It takes identical
 * constructor arguments and passes them on unchanged to applyFilters when invoked, so both fields
 * lead to one shared path for applying filters.
 */
package com.veltavio.tasks

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

/**
 * The states are held as holders rather than strings, so applyFilters gets them as they stand when
 * the key is pressed, not as they were at construction.
 */
internal class ApplyFiltersActionTwo(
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
        // Keep this list in the same order as ApplyFiltersActionOne and applyFilters, because
        // mixed-up String states would compile silently.
        applyFilters(
            onApplyFilters, onNavigateBack, dateFrom, dateTo, location, aircraft,
            typeOfMaintenance, taskTypes, engineOrComponentType, acRegOrCompSN,
            privilegeUsed, activityTypes, ataChapter, operationPerformed,
            timeHrs, maintenanceRecordRef, remarks
        )
    }
}
