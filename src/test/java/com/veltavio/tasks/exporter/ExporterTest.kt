/*
 * Reads exported files back through the content resolver and checks their contents. For CSV it
 * checks the header, list columns joined with "; " and quoted, dates in each format, a header-only
 * file for no tasks, and the quoting of commas, quotes and newlines. For PDF, firstPage parses the
 * first page with iText into text pieces with positions and image bytes. The test then checks the
 * profile name, the date order, the X marks under each type's column header, and that the boolean
 * flag changes the logo image.
 */
package com.veltavio.tasks.exporter

import android.net.Uri
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfReader
import com.itextpdf.kernel.pdf.canvas.parser.EventType
import com.itextpdf.kernel.pdf.canvas.parser.PdfCanvasProcessor
import com.itextpdf.kernel.pdf.canvas.parser.data.IEventData
import com.itextpdf.kernel.pdf.canvas.parser.data.ImageRenderInfo
import com.itextpdf.kernel.pdf.canvas.parser.data.TextRenderInfo
import com.itextpdf.kernel.pdf.canvas.parser.listener.IEventListener
import com.veltavio.AppTest
import com.veltavio.DateFormatOption
import com.veltavio.tasks.Task
import com.veltavio.user.UserProfile
import java.io.ByteArrayInputStream
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ExporterTest : AppTest() {
    /**
     * Two values in each list field, so the joined "; " form and two X marks per list can be
     * checked.
     */
    private val task = Task(
        "k1", "2024-03-07", "LEBL", listOf("FCT", "TS"), "A320", "CFM56", "EC-ABC", "Line", "B1",
        listOf("Perform", "CRS"), "32", "Wheel change", "1.5", "WO-1", "ok",
    )

    /**
     * getOrThrow surfaces a failed export, and !! fails if the returned uri can't be opened.
     */
    private fun read(result: Result<Uri>) =
        rule.activity.contentResolver.openInputStream(result.getOrThrow())!!.use { it.readBytes() }

    @Test
    fun csvHasHeaderQuotedListColumnsAndDatesInChosenFormat() {
        val header = "Date,Location,Task Types,Aircraft,Engine/Component Type,AC Reg/Comp SN,Type of Maintenance," +
            "Privilege Used,Activity Types,ATA Chapter,Operation Performed,Time (Hrs),Maintenance Record Ref,Remarks"
        // In the second row the unparsable date "7 March" passes through unchanged, and the empty
        // task-type list is still written as a quoted "".
        val lines = String(read(CsvExporter(rule.activity, DateFormatOption.MM_DD_YYYY)
            .exportToCsv(listOf(task, task.copy(date = "7 March", taskTypes = emptyList()))))).lines()
        assertEquals(
            listOf(header,
                "03/07/2024,LEBL,\"FCT; TS\",A320,CFM56,EC-ABC,Line,B1,\"Perform; CRS\",32,Wheel change,1.5,WO-1,ok",
                "7 March,LEBL,\"\",A320,CFM56,EC-ABC,Line,B1,\"Perform; CRS\",32,Wheel change,1.5,WO-1,ok"),
            lines,
        )
        val dd = String(read(CsvExporter(rule.activity, DateFormatOption.DD_MM_YYYY).exportToCsv(listOf(task))))
        assertTrue(dd.lines()[1].startsWith("07/03/2024,"))
        val iso = String(read(CsvExporter(rule.activity, DateFormatOption.YYYY_MM_DD).exportToCsv(listOf(task))))
        assertTrue(iso.lines()[1].startsWith("2024-03-07,"))
        // With no tasks the output is the header alone, with no trailing line break.
        assertEquals(header, String(read(CsvExporter(rule.activity, DateFormatOption.DD_MM_YYYY).exportToCsv(emptyList()))))
        // A field holding a comma, quote or newline is quoted, with inner quotes doubled; the
        // newline stays inside the quotes, and substringAfter drops the header line.
        val odd = task.copy(location = "LEBL, T1", remarks = "said \"ok\"\nthen left")
        assertEquals(
            "2024-03-07,\"LEBL, T1\",\"FCT; TS\",A320,CFM56,EC-ABC,Line,B1,\"Perform; CRS\",32,Wheel change,1.5,WO-1," +
                "\"said \"\"ok\"\"\nthen left\"",
            String(read(CsvExporter(rule.activity, DateFormatOption.YYYY_MM_DD).exportToCsv(listOf(odd)))).substringAfter("\n"),
        )
    }

    /** Text pieces (with the x of their glyphs' middle, and their baseline's y) and image bytes on the first page. */
    private fun firstPage(bytes: ByteArray): Pair<List<Triple<String, Float, Float>>, List<ByteArray>> {
        val texts = mutableListOf<Triple<String, Float, Float>>()
        val images = mutableListOf<ByteArray>()
        PdfDocument(PdfReader(ByteArrayInputStream(bytes))).use { doc ->
            PdfCanvasProcessor(object : IEventListener {
                override fun eventOccurred(data: IEventData, type: EventType) {
                    if (data is TextRenderInfo) {
                        val start = data.baseline.startPoint
                        // The x is the midpoint of the baseline's start and the ascent line's end,
                        // the piece's horizontal middle, which lets each X be matched to the
                        // nearest column header.
                        texts += Triple(data.text, (start[0] + data.ascentLine.endPoint[0]) / 2, start[1])
                    }
                    if (data is ImageRenderInfo) images += data.image.imageBytes
                }

                // Only text and image events are requested, so other drawing is ignored.
                override fun getSupportedEvents() = setOf(EventType.RENDER_TEXT, EventType.RENDER_IMAGE)
            }).processPageContent(doc.firstPage)
        }
        return texts to images
    }

    @Test
    fun pdfHasProfileNameSortedDatesAndXUnderEachTaskAndActivityType() {
        val exporter = PdfExporter(rule.activity, DateFormatOption.MM_DD_YYYY)
        val later = task.copy(date = "2024-12-01", taskTypes = listOf("INSP"), activityTypes = listOf("Training"))
        // The tasks are passed out of date order, later first, so the date check below shows the
        // PDF sorts them.
        val bytes = read(exporter.exportToPdf(listOf(later, task), UserProfile("Ada", "Lovelace"), true))
        assertEquals("%PDF", String(bytes, 0, 4))
        val (texts, easaLogo) = firstPage(bytes)
        assertTrue(texts.any { it.first == "Ada Lovelace" })
        // Dates are drawn in pieces; keeping pieces that end with "/" leaves one per row, in
        // ascending order "03/07/" then "12/01/".
        assertEquals(listOf("03/07/", "12/01/"), texts.map { it.first }.filter { it.endsWith("/") })
        val labels = texts.filter { it.first in PdfExporter.taskTypes + PdfExporter.activityTypes }
        // Each X belongs to the type whose column header is nearest; rows run top down.
        val rows = texts.filter { it.first == "X" }.groupBy { it.third }.toSortedMap(reverseOrder()).values
            .map { marks -> marks.map { x -> labels.minBy { abs(it.second - x.second) }.first }.toSet() }
        assertEquals(listOf(setOf("FCT", "TS", "Perform", "CRS"), setOf("INSP", "Training")), rows)
        val (_, faaLogo) = firstPage(read(exporter.exportToPdf(listOf(task), UserProfile(), false)))
        // single() requires exactly one image on each first page; an empty profile and a false
        // flag give different logo bytes.
        assertFalse(easaLogo.single().contentEquals(faaLogo.single()))
    }
}
