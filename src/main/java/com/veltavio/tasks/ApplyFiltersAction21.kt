/*
 * Packages a keyboard action as a function object. It holds an apply callback, a navigate-back
 * callback and fifteen mutable string states, each backing one filter field. When invoked, it
 * sends all of them straight to applyFilters. Because the state holders are forwarded rather than
 * their strings, nothing is read or copied when the object is built, and the class keeps no other
 * state.
 */
package com.veltavio.tasks

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.runtime.MutableState

/**
 * Keyboard action that applies the current filter values.
 */
private class ApplyFiltersAction21(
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
    /**
     * KeyboardActionScope is accepted only to fit the Function1 signature and is not used. The
     * fifteen same-typed state arguments are positional, so a misordered pair compiles silently.
     * This list must mirror the applyFilters parameter order.
     */
    override fun invoke(scope: KeyboardActionScope) = applyFilters(
        onApplyFilters,
        onNavigateBack,
        dateFrom,
        dateTo,
        location,
        aircraft,
        typeOfMaintenance,
        taskTypes,
        engineOrComponentType,
        acRegOrCompSN,
        privilegeUsed,
        activityTypes,
        ataChapter,
        operationPerformed,
        timeHrs,
        maintenanceRecordRef,
        remarks
    )
}
