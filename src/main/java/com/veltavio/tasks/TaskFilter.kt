/*
 * Groups maintenance-record criteria, such as dates, aircraft, ATA chapter and hours, into one
 * immutable value with equality and copy() generated for it.
 */
package com.veltavio.tasks

/**
 * Every field has a default, so callers name only the fields they set; dates and hours stay
 * unparsed strings.
 */
data class TaskFilter(
    val dateFrom: String = "",
    val dateTo: String = "",
    val location: String = "",
    val aircraft: String = "",
    val typeOfMaintenance: String = "",
    val taskTypes: List<String> = emptyList(),
    val engineOrComponentType: String = "",
    val acRegOrCompSN: String = "",
    val privilegeUsed: String = "",
    val activityTypes: List<String> = emptyList(),
    val ataChapter: String = "",
    val operationPerformed: String = "",
    val timeHrs: String = "",
    val maintenanceRecordRef: String = "",
    val remarks: String = ""
)
