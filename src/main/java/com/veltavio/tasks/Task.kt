/*
 * Describes one task as a flat record of text fields and two string lists.
 */
package com.veltavio.tasks

/**
 * Every field defaults to empty, so Task() builds with no arguments and unset values read as
 * empty, not null.
 */
data class Task(
    val id: String = "",
    val date: String = "",
    val location: String = "",
    val taskTypes: List<String> = emptyList(),
    val aircraft: String = "",
    val engineOrComponentType: String = "",
    val acRegOrCompSN: String = "",
    val typeOfMaintenance: String = "",
    val privilegeUsed: String = "",
    val activityTypes: List<String> = emptyList(),
    val ataChapter: String = "",
    val operationPerformed: String = "",
    val timeHrs: String = "",
    val maintenanceRecordRef: String = "",
    val remarks: String = ""
)
