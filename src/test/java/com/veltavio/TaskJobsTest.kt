/*
 * Drives the app's task screens end to end through the Compose test rule, against the database
 * that AppTest provides. Each test signs in, seeds tasks under users/<uid>/tasks/<id>, acts on
 * screens by their visible text, and then checks both what is shown and what the database holds.
 * The helpers wrap repeated gestures: open scrolls a node into view before clicking it, field
 * replaces a field's text, back sends a system back press and waits, and gone polls until a text
 * has left the screen. tasksOf reads the stored tasks back, keyed by child key, so assertions can
 * compare whole Task values.
 */
package com.veltavio

import android.content.Context
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.veltavio.tasks.Task
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class TaskJobsTest : AppTest() {
    /**
     * These two tasks are seeded by most tests; their ids t1 and t2 become the database keys, and
     * their locations appear on the list as "📍 LEBL" and "📍 LEMD".
     */
    private val lebl = Task("t1", "2024-03-07", "LEBL")
    private val lemd = Task("t2", "2024-04-01", "LEMD")

    /**
     * Each task is written under its own id, so seeding the same id twice overwrites it rather
     * than adding a row; the writes are not awaited, and the tests rely on the UI waits that
     * follow.
     */
    private fun seed(uid: String, vararg tasks: Task) =
        tasks.forEach { database.getReference("users/$uid/tasks/${it.id}").setValue(it) }

    private fun tasksOf(uid: String): Map<String, Task> {
        // waitForIdle gives the pending get a chance to complete before its result is read.
        val get = database.getReference("users/$uid/tasks").get()
        rule.waitForIdle()
        // Both !! fail the test when a child has no key or a value that does not map to Task.
        return get.result.children.associate { it.key!! to it.getValue(Task::class.java)!! }
    }

    /**
     * open scrolls first, for entries that may sit below the visible area; click is for nodes
     * already on screen.
     */
    private fun open(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    /**
     * performTextReplacement clears the field first, so calling field twice on one label leaves
     * only the last value.
     */
    private fun field(label: String, value: String) =
        rule.onNodeWithText(label).performScrollTo().performTextReplacement(value)

    private fun back() {
        // The back press is dispatched on the UI thread, and waitForIdle lets the resulting
        // navigation settle before the next check.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForIdle()
    }

    /**
     * Polls for up to 10 s, because a single check could run before recomposition after
     * navigation.
     */
    private fun gone(text: String) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    // The list's app-bar icons carry no description: 0 back, 1 search, 2 sort, 3 filter, 4 export.
    private fun listBar(index: Int) = rule.onAllNodes(hasClickAction())[index].performClick()

    /**
     * Waits for the dialog title so that edit acts on the filter dialog rather than on the list
     * behind it.
     */
    private fun filter(edit: () -> Unit) {
        listBar(3)
        waitForText("Filter Tasks")
        edit()
    }

    @Test
    fun homeEntriesOpenTheirScreensAndBackFollowsTheScreenTreeUntilHomeCloses() {
        // Each home entry is paired with a text that only its screen shows; Home must be gone, so
        // the screen replaces it, and back must bring Home again. Seeding lebl gives Logbook a row
        // to show.
        seed(signInPremium(), lebl)
        mapOf(
            "Add Task" to "New Task", "Logbook" to "📍 LEBL", "Profile" to "Surname", "My Account" to "Sign out",
            "Info Directories" to "MEL Calculator", "About Us" to "Maintenance Experience Logbook",
            "Settings" to "Date format", "Support" to "Send",
        ).forEach { (entry, shown) ->
            open(entry)
            waitForText(shown)
            gone("Home")
            back()
            waitForText("Home")
        }
        // Back from Airports returns to the directory list, one level up, not to Home.
        open("Info Directories")
        click("Airports")
        gone("MEL Calculator")
        back()
        waitForText("MEL Calculator")
        back()
        // Deepest path: Home, Logbook, Task Details, Edit Task; each of the four back presses
        // below unwinds exactly one level.
        open("Logbook")
        open("📍 LEBL")
        waitForText("Task Details")
        rule.onNodeWithContentDescription("Edit Task").performClick()
        waitForText("Edit Task")
        back()
        waitForText("Task Details")
        back()
        waitForText("📍 LEBL")
        back()
        waitForText("Home")
        // A back press on Home finishes the activity.
        back()
        assertTrue(rule.activity.isFinishing)
    }

    @Test
    fun newTaskWithPickedSuggestionsIsStoredUnderItsKeyAndListed() {
        val uid = signInPremium()
        // The location and aircraft suggestions depend on data loaded in the background, so the
        // test waits until the app sets this flag to true.
        val prefs = rule.activity.getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
        rule.waitUntil(10_000) { prefs.getBoolean("data_populated", false) }
        open("Add Task")
        // Typed as DD/MM/YYYY, the date is stored as 2024-03-07, as the expected Task shows.
        field("Date", "07/03/2024")
        field("Location", "Barcelona")
        waitForText("BCN - Barcelona El Prat Airport")
        // Picking a suggestion stores only its code: "BCN - Barcelona El Prat Airport" becomes
        // location "BCN", and "Airbus - A321" becomes aircraft "A321".
        open("BCN - Barcelona El Prat Airport")
        field("Aircraft", "A32")
        waitForText("Airbus - A321")
        open("Airbus - A321")
        // LGH and INSP land in the task-type list and Perform in the activity-type list of the
        // expected Task.
        listOf("LGH", "INSP", "Perform").forEach(::open)
        mapOf(
            "Engine or Component Type" to "CFM56", "A/C Reg or Comp S/N" to "EC-MAD", "Type of Maintenance" to "Line",
            "Privilege Used" to "B1", "ATA Chapter" to "32", "Operation Performed" to "Wheel change",
            "Time (hrs)" to "1.5", "Maintenance Record Ref" to "WO-1", "Remarks" to "None",
        ).forEach { (label, value) -> field(label, value) }
        open("Save")
        waitForText("Task saved successfully")
        waitForText("📍 BCN")
        // single() fails if the save wrote no child or more than one; the key is generated by the
        // app, so expected reuses it as the id.
        val (key, task) = tasksOf(uid).entries.single()
        val expected = Task(
            key, "2024-03-07", "BCN", listOf("LGH", "INSP"), "A321", "CFM56", "EC-MAD", "Line", "B1",
            listOf("Perform"), "32", "Wheel change", "1.5", "WO-1", "None",
        )
        assertEquals(expected, task)
    }

    @Test
    fun taskListIsLiveShowsTheChosenDateFormatAndSearches() {
        val uid = signInPremium()
        seed(uid, lebl)
        // A child whose fields don't fit Task is left out, not a crash.
        database.getReference("users/$uid/tasks/bad").setValue(mapOf("location" to "LEVC", "taskTypes" to "FCT"))
        open("Settings")
        // With MM/DD/YYYY chosen, the stored 2024-03-07 shows as 03/07/2024.
        click("MM/DD/YYYY")
        back()
        open("Logbook")
        waitForText("📅 03/07/2024")
        // Seeded after the list is already open, so LEMD appearing shows the list updates live.
        seed(uid, lemd)
        waitForText("📍 LEMD")
        rule.onNodeWithText("📍 LEVC").assertDoesNotExist()
        listBar(1)
        // Lower-case "lemd" still hides LEBL, so the search ignores case.
        rule.onNode(hasSetTextAction()).performTextInput("lemd")
        gone("📍 LEBL")
        // The clickable node inside the search field clears the query while the bar stays open, so
        // LEBL returns.
        rule.onNode(hasClickAction() and hasAnyAncestor(hasSetTextAction())).performClick()
        waitForText("📍 LEBL")
        rule.onNode(hasSetTextAction()).performTextInput("LEBL")
        gone("📍 LEMD")
        // Closing the search bar drops the query too.
        listBar(1)
        waitForText("📍 LEMD")
        assertTrue(rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun filterAppliesKeepsTheOldFilterOnBackAndClears() {
        seed(signInPremium(), lebl, lemd)
        open("Logbook")
        waitForText("📍 LEBL")
        filter {
            field("Location", "lemd")
            open("Apply Filters")
        }
        gone("📍 LEBL")
        // The reopened dialog still shows the applied location; the aircraft text is then
        // dismissed with back, unapplied, so LEMD stays listed.
        filter {
            rule.onNodeWithText("lemd").assertExists()
            field("Aircraft", "none")
            back()
        }
        waitForText("📍 LEMD")
        gone("📍 LEBL")
        filter { click("Clear") }
        waitForText("📍 LEBL")
        waitForText("📍 LEMD")
        filter {
            field("Location", "lebl")
            // The keyboard action applies the filter just as Apply Filters does.
            rule.onNodeWithText("Location").performImeAction()
        }
        gone("📍 LEMD")
        waitForText("📍 LEBL")
    }

    @Test
    fun detailShowsEveryFieldEditUpdatesTheSameKeyAndDeleteAsksFirst() {
        val uid = signInPremium()
        // Every field is filled so that each one can be found on the details screen.
        val task = Task(
            "t1", "2024-03-07", "LEBL", listOf("LGH", "INSP"), "A320", "CFM56", "EC-ABC", "Line", "B1",
            listOf("Perform", "CRS"), "32", "Wheel change", "1.5", "WO-1", "Torque checked",
        )
        seed(uid, task, lemd)
        open("Logbook")
        open("📍 LEBL")
        waitForText("Task Details")
        // List fields show joined with ", "; performScrollToNode fails if a text is not on the
        // screen.
        listOf(
            "07/03/2024", "LEBL", "LGH, INSP", "A320", "CFM56", "EC-ABC", "Line", "B1", "Perform, CRS", "32",
            "Wheel change", "1.5", "WO-1", "Torque checked",
        ).forEach { rule.onNode(hasScrollAction()).performScrollToNode(hasText(it)) }

        rule.onNodeWithContentDescription("Edit Task").performClick()
        waitForText("Edit Task")
        waitForText("Torque checked")
        field("Remarks", "Torque rechecked")
        open("Save")
        waitForText("Torque rechecked", substring = true)
        // The edit rewrites t1 under the same key with only the remarks changed, and t2 is
        // untouched.
        assertEquals(mapOf("t1" to task.copy(remarks = "Torque rechecked"), "t2" to lemd), tasksOf(uid))

        open("📍 LEBL")
        waitForText("Task Details")
        rule.onNodeWithContentDescription("Delete Task").performClick()
        waitForText("Are you sure you want to delete this task? This action cannot be undone.")
        // Cancel closes the dialog and both tasks remain stored.
        click("Cancel")
        gone("Delete Task")
        assertEquals(2, tasksOf(uid).size)
        rule.onNodeWithContentDescription("Delete Task").performClick()
        // Confirming removes only t1 and leaves the details screen for the list.
        click("Delete")
        waitForText("Task deleted successfully")
        gone("Task Details")
        waitForText("📍 LEMD")
        assertEquals(setOf("t2"), tasksOf(uid).keys)
    }
}
