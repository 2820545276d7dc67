/*
 * End-to-end tests of the logbook exports and of the profile, settings, support and about screens,
 * each run after signing in a premium account. Helpers seed one task and open the logbook, trigger
 * an export through the task list's menu, read exported files back through the content resolver,
 * and tell light text from dark through the rendered layout. Exports are expected at numbered
 * download URIs in the order they are written. Shadows answer or refuse the intents the app
 * starts.
 */
package com.veltavio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.text.TextLayoutResult
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfReader
import com.itextpdf.kernel.pdf.canvas.parser.PdfTextExtractor
import com.veltavio.tasks.Task
import com.veltavio.user.UserProfile
import java.io.IOException
import java.io.OutputStream
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ExportAndSettingsTest : AppTest() {
    /**
     * The stored date is yyyy-MM-dd, so its on-screen and exported form depends on the chosen date
     * format.
     */
    private val task = Task("k1", "2024-03-07", "LEBL", listOf("FCT"), activityTypes = listOf("Perform"))

    /**
     * Download rows are numbered from 1 in the order exports are saved within a test, so the first
     * export is read from 1 and the second from 2.
     */
    private fun download(n: Int) = Uri.parse("content://media/external_primary/downloads/$n")

    private fun read(uri: Uri) = rule.activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() }

    /**
     * The wait matches the location as a substring, because the row shows it together with other
     * fields.
     */
    private fun openLogbook(uid: String) {
        database.getReference("users/$uid/tasks/k1").setValue(task)
        rule.onNodeWithText("Logbook").performClick()
        waitForText("LEBL", substring = true)
    }

    // The menu is the last of the task list's icon buttons.
    private fun export(format: String) {
        rule.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)).onLast().performClick()
        rule.onNodeWithText(format).performClick()
        waitForText("Export Complete")
    }

    /**
     * Asks the node for its text layout and checks the luminance of the text colour. Above 0.5
     * counts as light text, which is what the dark theme is expected to draw.
     */
    private fun textIsLight(text: String): Boolean {
        val layout = mutableListOf<TextLayoutResult>()
        rule.onNodeWithText(text, substring = true).fetchSemanticsNode()
            .config[SemanticsActions.GetTextLayoutResult].action!!(layout)
        return layout[0].layoutInput.style.color.luminance() > 0.5f
    }

    @Test
    fun csvExportGoesToDownloadsAndOpenPicksItThenViewsItOrSaysNothingCanOpenIt() {
        openLogbook(signInPremium())
        export("CSV")
        rule.onNodeWithText("Tasks exported to CSV. File saved in Downloads folder.").assertIsDisplayed()
        assertTrue(String(read(download(1))).lines()[1].startsWith("07/03/2024,LEBL,\"FCT\""))
        rule.onNodeWithText("Open").performClick()
        val shadow = shadowOf(rule.activity)
        val picker = shadow.nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        // Answering the document picker with the exported file must make the app view that same
        // URI and close the dialog.
        shadow.receiveResult(picker, Activity.RESULT_OK, Intent().setData(download(1)))
        rule.waitForIdle()
        val view = shadow.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(download(1), view.data)
        rule.onNodeWithText("Export Complete").assertDoesNotExist()

        export("FAA")
        rule.onNodeWithText("Tasks exported to PDF (FAA format). File saved in Downloads folder.").assertIsDisplayed()
        assertEquals("%PDF", String(read(download(2)), 0, 4))
        rule.onNodeWithText("Open").performClick()
        val picker2 = shadow.nextStartedActivityForResult.intent
        // From here on, starting an activity that nothing resolves throws, so viewing the PDF
        // fails and the app must report it.
        shadowOf(rule.activity.application).checkActivities(true)
        shadow.receiveResult(picker2, Activity.RESULT_OK, Intent().setData(download(2)))
        waitForText("Unable to open the file.", substring = true)
    }

    @Test
    fun failedExportShowsItsMessageAndDismissClosesTheDialog() {
        openLogbook(signInPremium())
        // Every write to the first download throws, so the CSV export fails with that exception's
        // message.
        shadowOf(rule.activity.contentResolver).registerOutputStream(download(1), object : OutputStream() {
            override fun write(b: Int) { throw IOException("Disk full") }
        })
        export("CSV")
        rule.onNodeWithText("Error exporting tasks: Disk full").assertIsDisplayed()
        rule.onNodeWithText("Dismiss").performClick()
        rule.onNodeWithText("Export Complete").assertDoesNotExist()
    }

    @Test
    fun profileLoadsWithDateInChosenFormatSavesAndHeadsTheEasaPdf() {
        val uid = signInPremium()
        val profile = database.getReference("users/$uid/profile")
        // The date of birth is stored as yyyy-MM-dd and must appear in the default day-first form.
        profile.setValue(UserProfile("Ada", "Byron", "1990-03-07", "L-1", "B1", "Iberia"))
        rule.onNodeWithText("Profile").performClick()
        waitForText("07/03/1990")
        rule.onNodeWithText("Byron").performTextReplacement("Lovelace")
        rule.onNodeWithText("07/03/1990").performTextReplacement("08/03/1990")
        rule.onNodeWithText("Save").performScrollTo().performClick()
        waitForText("Profile saved")
        // The get completes on the main looper, so idling before reading result lets the task
        // finish.
        val saved = profile.get()
        rule.waitForIdle()
        assertEquals(
            UserProfile("Ada", "Lovelace", "1990-03-08", "L-1", "B1", "Iberia"),
            saved.result.getValue(UserProfile::class.java),
        )
        rule.onNodeWithContentDescription("Back").performClick()
        openLogbook(uid)
        export("EASA")
        PdfDocument(PdfReader(read(download(1)).inputStream())).use {
            // The EASA export heads its first page with the saved first name and surname.
            assertTrue(PdfTextExtractor.getTextFromPage(it.firstPage).contains("Ada Lovelace"))
        }
    }

    @Test
    fun themeAndDateFormatApplyAtOnceAreSavedAndSurviveARestart() {
        val uid = signInPremium()
        rule.onNodeWithText("Settings").performScrollTo().performClick()
        // Before Dark is chosen the title text is dark; after it, the text is light, without
        // leaving the screen.
        assertFalse(textIsLight("Theme"))
        rule.onNodeWithText("Dark").performClick()
        assertTrue(textIsLight("Theme"))
        rule.onNodeWithText("MM/DD/YYYY").performClick()
        val prefs = rule.activity.getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
        // Both choices are stored by enum name in AppPreferences as soon as they are clicked.
        assertEquals("DARK", prefs.getString("theme", null))
        assertEquals("MM_DD_YYYY", prefs.getString("dateFormat", null))
        rule.onNodeWithContentDescription("Back").performClick()
        openLogbook(uid)
        // Under MM/DD/YYYY the stored 2024-03-07 shows as 03/07/2024, both on screen and in the
        // CSV.
        rule.onNodeWithText("03/07/2024", substring = true).assertIsDisplayed()
        export("CSV")
        assertTrue(String(read(download(1))).lines()[1].startsWith("03/07/2024,"))

        // Recreating the activity makes it read the stored preferences again; the logbook must
        // still use month-first dates and light text.
        rule.activityRule.scenario.recreate()
        waitForText("Add Task")
        rule.onNodeWithText("Logbook").performClick()
        waitForText("03/07/2024", substring = true)
        assertTrue(textIsLight("03/07/2024"))
    }

    @Test
    fun supportSendsAnEmailIntentAndEveryOutcomeReachesTheUser() {
        signInPremium()
        rule.onNodeWithText("Support").performScrollTo().performClick()
        rule.onNodeWithText("Send").performClick()
        waitForText("Please enter a message")
        rule.onNodeWithText("Message").performTextInput("Export fails")
        rule.onNodeWithText("Send").performClick()
        waitForText("Opening your email app...")
        val mail = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.dataString)
        assertArrayEquals(arrayOf("support@veltavio.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Export fails", mail.getStringExtra(Intent.EXTRA_TEXT))
        // After this, no activity resolves the mail intent, so the second send must fall back to
        // asking the user to write directly.
        shadowOf(rule.activity.application).checkActivities(true)
        rule.onNodeWithText("Send").performClick()
        waitForText("No email app found. Please write to support@veltavio.com")
    }

    @Test
    fun aboutShowsWhatTheAppIsAndItsVersionAndBackReturnsHome() {
        signInPremium()
        rule.onNodeWithText("About Us").performScrollTo().performClick()
        rule.onNodeWithText("Maintenance Experience Logbook").assertIsDisplayed()
        rule.onNodeWithText("Version 1.0").assertIsDisplayed()
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Home").assertIsDisplayed()
    }
}
