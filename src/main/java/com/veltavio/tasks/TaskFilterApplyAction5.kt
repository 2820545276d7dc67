/*
 * Hands the enter-key action of a filter text field to the shared applyFilters routine. The class
 * has the (KeyboardActionScope) -> Unit shape that a Compose keyboard action takes. On each call
 * it forwards both callbacks and all fifteen field states.
 */
package com.veltavio.tasks

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

/**
 * Stores the MutableState holders rather than their String values, so applyFilters gets the
 * holders themselves and can read what the fields contain when the key is pressed, not when this
 * object was built.
 */
internal class TaskFilterApplyAction5(
    private val onApplyFilters: (TaskFilter) -> Unit,
    private val onNavigateBack: () -> Unit,
    private val dateFromDelegate: MutableState<String>,
    private val dateToDelegate: MutableState<String>,
    private val locationDelegate: MutableState<String>,
    private val aircraftDelegate: MutableState<String>,
    private val typeOfMaintenanceDelegate: MutableState<String>,
    private val taskTypesDelegate: MutableState<String>,
    private val engineOrComponentTypeDelegate: MutableState<String>,
    private val acRegOrCompSNDelegate: MutableState<String>,
    private val privilegeUsedDelegate: MutableState<String>,
    private val activityTypesDelegate: MutableState<String>,
    private val ataChapterDelegate: MutableState<String>,
    private val operationPerformedDelegate: MutableState<String>,
    private val timeHrsDelegate: MutableState<String>,
    private val maintenanceRecordRefDelegate: MutableState<String>,
    private val remarksDelegate: MutableState<String>
) : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) {
        // These arguments are positional and all fifteen states share the type
        // MutableState<String>, so the compiler cannot catch a swap. This order must match
        // applyFilters' parameter list exactly, or one field's text would silently feed another
        // filter.
        applyFilters(
            onApplyFilters,
            onNavigateBack,
            dateFromDelegate,
            dateToDelegate,
            locationDelegate,
            aircraftDelegate,
            typeOfMaintenanceDelegate,
            taskTypesDelegate,
            engineOrComponentTypeDelegate,
            acRegOrCompSNDelegate,
            privilegeUsedDelegate,
            activityTypesDelegate,
            ataChapterDelegate,
            operationPerformedDelegate,
            timeHrsDelegate,
            maintenanceRecordRefDelegate,
            remarksDelegate
        )
    }
}
