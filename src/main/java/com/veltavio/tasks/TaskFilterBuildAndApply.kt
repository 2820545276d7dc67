/*
 * Collects the text of every filter field into a TaskFilter, hands it to onApplyFilters and then
 * calls onNavigateBack. Each field goes through its own read helper during invoke, so the filter
 * reflects the states as they are when the callback fires. Only taskTypes and activityTypes become
 * lists. The other thirteen values go into TaskFilter just as their readers return them. As a ()
 * -> Unit it fits any no-argument callback slot, such as a button click.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState

internal class TaskFilterBuildAndApply(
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
) : () -> Unit {
    override fun invoke() {
        val dateFrom = readDateFrom(dateFromDelegate)
        val dateTo = readDateTo(dateToDelegate)
        val location = readLocation(locationDelegate)
        val aircraft = readAircraft(aircraftDelegate)
        val typeOfMaintenance = readTypeOfMaintenance(typeOfMaintenanceDelegate)
        // Comma-separated input: entries are trimmed and blank ones dropped
        val taskTypes = readTaskTypes(taskTypesDelegate).split(",").map { it.trim() }.filter { it.isNotEmpty() }
        val engineOrComponentType = readEngineOrComponentType(engineOrComponentTypeDelegate)
        val acRegOrCompSN = readAcRegOrCompSN(acRegOrCompSNDelegate)
        val privilegeUsed = readPrivilegeUsed(privilegeUsedDelegate)
        // Uses the same splitting as taskTypes. An empty field gives an empty list, not [""], and
        // "A, ,B " gives [A, B]. Spaces inside an entry are kept.
        val activityTypes = readActivityTypes(activityTypesDelegate).split(",").map { it.trim() }.filter { it.isNotEmpty() }
        val ataChapter = readAtaChapter(ataChapterDelegate)
        val operationPerformed = readOperationPerformed(operationPerformedDelegate)
        val timeHrs = readTimeHrs(timeHrsDelegate)
        val maintenanceRecordRef = readMaintenanceRecordRef(maintenanceRecordRefDelegate)
        val remarks = readRemarks(remarksDelegate)

        // Named arguments tie each value to its TaskFilter property, so the order of these lines
        // does not matter.
        val filters = TaskFilter(
            dateFrom = dateFrom,
            dateTo = dateTo,
            location = location,
            aircraft = aircraft,
            typeOfMaintenance = typeOfMaintenance,
            taskTypes = taskTypes,
            engineOrComponentType = engineOrComponentType,
            acRegOrCompSN = acRegOrCompSN,
            privilegeUsed = privilegeUsed,
            activityTypes = activityTypes,
            ataChapter = ataChapter,
            operationPerformed = operationPerformed,
            timeHrs = timeHrs,
            maintenanceRecordRef = maintenanceRecordRef,
            remarks = remarks
        )
        // onApplyFilters returns before onNavigateBack runs, so whatever it records is in place
        // before navigation starts.
        onApplyFilters(filters)
        onNavigateBack()
    }
}
