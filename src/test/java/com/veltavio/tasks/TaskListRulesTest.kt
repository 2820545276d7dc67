/*
 * Renders TaskListScreen on its own against seeded tasks and reads back which tasks are listed, in
 * order, as a string of letters. seedTasks writes three tasks whose registrations end in A, B and
 * C. shown waits for the loading spinner to go, then takes the last character of each row text
 * that holds "🔢", so "CBA" means c, b, a from top to bottom. The tests cover the filter, the sort
 * cycle, search, and formatDate.
 */
package com.veltavio.tasks

import androidx.activity.compose.setContent
import androidx.compose.runtime.key
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasProgressBarRangeInfo
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.veltavio.AppTest
import com.veltavio.DateFormatOption
import com.veltavio.tasks.exporter.CsvExporter
import com.veltavio.tasks.exporter.PdfExporter
import org.junit.Assert.assertEquals
import org.junit.Test

class TaskListRulesTest : AppTest() {
    /**
     * Matches the indeterminate progress indicator shown while tasks load.
     */
    private val spinner = hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)

    // Each task is told apart on the list by the last letter of its registration.
    private fun seedTasks() {
        val uid = FirebaseAuth.getInstance()
            .signInWithCredential(GoogleAuthProvider.getCredential("token-x", null)).result.user!!.uid
        // The three tasks differ in date, location, lists and aircraft, so each filter field below
        // splits them differently.
        listOf(
            Task("a", "2024-01-10", "LEMD", listOf("LGH", "INSP"), "A320", typeOfMaintenance = "Line",
                activityTypes = listOf("Perform"), acRegOrCompSN = "EC-A"),
            Task("b", "2024-02-20", "LEPA", listOf("REP"), "A321", typeOfMaintenance = "Base",
                activityTypes = listOf("Supervise"), acRegOrCompSN = "EC-B"),
            Task("c", "2024-03-30", "LEBL", listOf("INSP"), "B737", typeOfMaintenance = "Line",
                activityTypes = listOf("CRS"), acRegOrCompSN = "EC-C"),
        ).forEach { database.getReference("users/$uid/tasks/${it.id}").setValue(it) }
    }

    /**
     * setContent must run on the UI thread.
     */
    private fun show(filter: TaskFilter?) = rule.runOnUiThread {
        val format = DateFormatOption.DD_MM_YYYY
        // Keyed, as setContent keeps the composition and the list remembers its first filter.
        rule.activity.setContent {
            key(filter) {
                // Only filter, database, the exporters and the date format matter here; the
                // lambdas are no-op callbacks.
                TaskListScreen(
                    {}, {}, { _, _ -> }, filter, database, CsvExporter(rule.activity, format),
                    PdfExporter(rule.activity, format), {}, format,
                )
            }
        }
    }

    private fun shown(): String {
        rule.waitUntil(5_000) { rule.onAllNodes(spinner).fetchSemanticsNodes().isEmpty() }
        // useUnmergedTree reads each row's text node on its own rather than merged with its
        // parent; takeLast(1) turns a text ending in "EC-B" into "B".
        return rule.onAllNodesWithText("🔢", substring = true, useUnmergedTree = true).fetchSemanticsNodes()
            .joinToString("") { it.config[SemanticsProperties.Text].single().text.takeLast(1) }
    }

    @Test
    fun listShowsSpinnerWhileTasksHaveNotLoaded() {
        show(null)
        // Nothing is seeded in this test, so the spinner is checked without waiting for it to go.
        rule.onNode(spinner).assertExists()
    }

    @Test
    fun filterPassesEmptyFieldsInclusiveDateBoundsAnyOfListsAndAllFieldsTogether() {
        seedTasks()
        // Default order is newest first. Date bounds are inclusive: 01-10 to 02-20 keeps a and b.
        // A list filter passes a task holding any chosen value: LGH keeps a and REP keeps b. Text
        // fields match case-insensitive substrings and all must pass together: "le" keeps all
        // three, "a32" keeps a and b, "line" keeps a and c, leaving only A.
        mapOf(
            TaskFilter() to "CBA",
            TaskFilter(dateFrom = "2024-01-10", dateTo = "2024-02-20") to "BA",
            TaskFilter(dateFrom = "2024-02-21") to "C",
            TaskFilter(taskTypes = listOf("LGH", "REP")) to "BA",
            TaskFilter(activityTypes = listOf("CRS", "Supervise")) to "CB",
            TaskFilter(location = "le", aircraft = "a32", typeOfMaintenance = "line") to "A",
        ).forEach { (filter, expected) ->
            show(filter)
            // filter.toString() names the failing case in the assertion message.
            assertEquals(filter.toString(), expected, shown())
        }
    }

    @Test
    fun sortCyclesThroughFourOrdersAndSearchMatchesAnyFieldIgnoringCase() {
        seedTasks()
        show(null)
        // Each press of the sort icon (index 2) moves to the next order: date descending, date
        // ascending, location ascending (LEBL, LEMD, LEPA gives CAB), location descending; the
        // fourth press returns to CBA.
        listOf("CBA", "ABC", "CAB", "BAC", "CBA").forEachIndexed { press, order ->
            if (press > 0) rule.onAllNodes(hasClickAction())[2].performClick()
            assertEquals(order, shown())
        }
        rule.onAllNodes(hasClickAction())[1].performClick()
        // "2024-02" matches the stored ISO date rather than the displayed one, "a32" matches both
        // A320 and A321 and keeps date order, and "zzz" empties the list.
        mapOf("supervise" to "B", "lgh" to "A", "ec-c" to "C", "2024-02" to "B", "a32" to "BA", "zzz" to "")
            .forEach { (query, expected) ->
                rule.onNode(hasSetTextAction()).performTextReplacement(query)
                assertEquals(query, expected, shown())
            }
    }

    @Test
    fun formatDateGivesTheThreeFormatsAndKeepsUnparsableText() {
        // Input is ISO yyyy-MM-dd; text that doesn't parse, empty text included, is returned
        // unchanged.
        assertEquals("2024-03-07", formatDate(DateFormatOption.YYYY_MM_DD, "2024-03-07"))
        assertEquals("07/03/2024", formatDate(DateFormatOption.DD_MM_YYYY, "2024-03-07"))
        assertEquals("03/07/2024", formatDate(DateFormatOption.MM_DD_YYYY, "2024-03-07"))
        assertEquals("7 March", formatDate(DateFormatOption.DD_MM_YYYY, "7 March"))
        assertEquals("", formatDate(DateFormatOption.MM_DD_YYYY, ""))
    }
}
