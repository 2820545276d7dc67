package com.veltavio.main

import com.veltavio.subscription.SubscriptionManager

/** All navigable screens. */
sealed class Screen {
    /**
     * Screens that take no arguments are data objects, so each has a single instance and prints as
     * its bare name. Because Screen is sealed, an exhaustive when over it must handle every screen
     * declared here.
     */
    data object Home : Screen()
    data object TaskList : Screen()
    data object Aircrafts : Screen()
    data object Airports : Screen()
    data object MELCalculator : Screen()
    data object InfoDirectories : Screen()
    data object Settings : Screen()
    data object Profile : Screen()
    data object FreeTrial : Screen()
    data object MyAccount : Screen()
    data object AboutUs : Screen()
    data object Support : Screen()

    /** Detail screen for a single task, identified by the task's id. */
    data class TaskDetail(val taskId: String) : Screen()

    /**
     * Edit screen for a task, identified by the task's id.
     */
    data class EditTask(val taskId: String, val subscriptionManager: SubscriptionManager) : Screen()

    /**
     * New-task screen.
     */
    data class NewTask(val subscriptionManager: SubscriptionManager) : Screen()

    /**
     * Filter panel for the task list.
     * [currentFilter] is the active filter, if any.
     * [onApplyFilter] is called with the new filter.
     */
    data class TaskFilter(
        val currentFilter: com.veltavio.tasks.TaskFilter?,
        val onApplyFilter: (com.veltavio.tasks.TaskFilter) -> Unit,
    ) : Screen()
}
