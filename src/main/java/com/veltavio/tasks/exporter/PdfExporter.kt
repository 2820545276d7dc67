/*
 * Builds a landscape A4 maintenance experience logbook PDF from a list of tasks, saves it under
 * Downloads and returns its content Uri wrapped in a Result. exportToPdf chooses the logo, sorts
 * the tasks and passes a writing lambda to createFileUsingMediaStore, which opens an output stream
 * and runs the lambda. Inside the lambda, the page header table, the footer table and the column
 * header cells are built once and stored in fields. A page-end event handler stamps the header,
 * footer and footnote onto every page, and the data table with its repeating two-row header fills
 * the body. The handler reads those fields, and createHeaderTable reads logoResourceId, so both
 * must be set before the document is laid out and closed.
 */
package com.veltavio.tasks.exporter

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.veltavio.DateFormatOption
import com.veltavio.R
import com.veltavio.tasks.Task
import com.veltavio.user.UserProfile
import com.itextpdf.io.image.ImageDataFactory
import com.itextpdf.io.source.ByteArrayOutputStream
import com.itextpdf.kernel.colors.ColorConstants
import com.itextpdf.kernel.events.Event
import com.itextpdf.kernel.events.IEventHandler
import com.itextpdf.kernel.events.PdfDocumentEvent
import com.itextpdf.kernel.geom.PageSize
import com.itextpdf.kernel.geom.Rectangle
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfWriter
import com.itextpdf.layout.Canvas
import com.itextpdf.layout.Document
import com.itextpdf.layout.borders.Border
import com.itextpdf.layout.borders.SolidBorder
import com.itextpdf.layout.element.Cell
import com.itextpdf.layout.element.Image
import com.itextpdf.layout.element.Paragraph
import com.itextpdf.layout.element.Table
import com.itextpdf.layout.properties.BorderRadius
import com.itextpdf.layout.properties.HorizontalAlignment
import com.itextpdf.layout.properties.TextAlignment
import com.itextpdf.layout.properties.UnitValue
import com.itextpdf.layout.properties.VerticalAlignment
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * Holds per-export layout state in mutable fields, so one instance should not run two exports at
 * the same time.
 */
class PdfExporter(
    private val context: Context,
    private var currentDateFormat: DateFormatOption
) {
    /**
     * Rebuilt on every export and drawn on each page by HeaderFooterEventHandler; reading it
     * before exportToPdf has run throws, because it is lateinit.
     */
    private lateinit var headerTable: Table
    private lateinit var footerTable: Table
    /**
     * Cells in the order iText fills header rows: the 14 group cells form the first row, 12 of
     * them with rowSpan 2, and the rotated subtype cells then fill the gaps in the second row.
     */
    private lateinit var tableHeaderRow: List<Cell> // Store pre-built header cells
    /**
     * Stays 0 until exportToPdf sets it, and createImageCell decodes whatever value it holds.
     */
    private var logoResourceId: Int = 0

    // Also the choices NewTaskScreen offers, so every stored type has its column here.
    companion object {
        /**
         * List order fixes column order in both the header and the data rows; the 8 task types
         * plus the 4 activity types make up the twelve 14pt columns in createTable.
         */
        val taskTypes = listOf("FCT", "LGH", "R/I", "M/F", "TS", "MOP", "REP", "INSP")
        val activityTypes = listOf("Training", "Perform", "Supervise", "CRS")
    }



    /**
     * Only affects formatDate calls made after it, so it changes later exports.
     */
    fun updateDateFormat(newFormat: DateFormatOption) {
        currentDateFormat = newFormat
    }

    /**
     * Parses the stored value as yyyy-MM-dd and re-renders it in the chosen pattern, so a
     * yyyy-MM-dd input becomes dd/MM/yyyy under DD_MM_YYYY; any string that fails to parse,
     * including a blank one, is returned unchanged.
     */
    private fun formatDate(dateString: String): String {
        val defaultFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        // The when covers every DateFormatOption constant, so it needs no else branch.
        val userFormatter = when (currentDateFormat) {
            DateFormatOption.YYYY_MM_DD -> DateTimeFormatter.ofPattern("yyyy-MM-dd")
            DateFormatOption.DD_MM_YYYY -> DateTimeFormatter.ofPattern("dd/MM/yyyy")
            DateFormatOption.MM_DD_YYYY -> DateTimeFormatter.ofPattern("MM/dd/yyyy")
        }

        return try {
            val date = LocalDate.parse(dateString, defaultFormatter)
            date.format(userFormatter)
        } catch (e: Exception) {
            dateString // Return original string if parsing fails
        }
    }

    /**
     * Tasks are sorted by their date strings, which is chronological when they are stored as
     * yyyy-MM-dd as formatDate expects. Any exception from creating the file or from the layout is
     * returned as Result.failure instead of being thrown.
     */
    fun exportToPdf(tasks: List<Task>, userProfile: UserProfile, isEasaSelected: Boolean): Result<Uri> {
        // Must run before createHeaderTable, which builds the logo cell from this id.
        logoResourceId = if (isEasaSelected) R.drawable.easa_logo else R.drawable.faa_logo

        // Sort the tasks by date before building the table.
        val sortedTasks = tasks.sortedBy { it.date }

        return try {
            val uri = createFileUsingMediaStore { outputStream ->
                val writer = PdfWriter(outputStream)
                val pdfDoc = PdfDocument(writer)
                // Rotating A4 gives a landscape page of about 842 by 595pt. The 70pt top and
                // bottom margins leave room for the header and footer drawn by the event handler,
                // and the 20pt side margins match its 20f x offsets.
                val document = Document(pdfDoc, PageSize.A4.rotate())
                document.setMargins(70f, // top
                    20f, // right
                    70f, // bottom
                    20f // left
                )

                // 1. Pre-build reusable components
                headerTable = createHeaderTable(userProfile)
                footerTable = createFooterTable()
                // The fields are filled before the page-end handler is registered and before any
                // content is added, because the handler reads them for every finished page.
                tableHeaderRow = createTableHeaderRow()

                // 2. Register Event Handler for headers/footers
                pdfDoc.addEventHandler(PdfDocumentEvent.END_PAGE, HeaderFooterEventHandler())

                // 3. Build the main content using the sorted list
                val dataTable = createTable(sortedTasks)

                // 4. Add content to Document
                document.add(dataTable)

                // Closing finishes the last page, which fires its END_PAGE event, and writes the
                // PDF to the stream while the lambda still holds it open.
                document.close()
            }
            Result.success(uri)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Three columns at 25/50/25 percent of the width hold the logo, the title and the user's name
     * and surname.
     */
    private fun createHeaderTable(userProfile: UserProfile): Table {
        // Use percentage for header columns to adapt to different content
        val headerTable = Table(UnitValue.createPercentArray(floatArrayOf(25f, 50f, 25f))).useAllAvailableWidth()

        // Logo Cell
        val imageCell = createImageCell()
        headerTable.addCell(imageCell)

        // Title Cell
        val titleCell = Cell().add(
            Paragraph("Maintenance Experience Logbook")
                .setTextAlignment(TextAlignment.CENTER)
                .setVerticalAlignment(VerticalAlignment.MIDDLE)
                .setFontSize(14f)
                .setBold()
        ).setBorder(Border.NO_BORDER)
        headerTable.addCell(titleCell)

        // User Name Cell
        val userNameCell = Cell().add(
            Paragraph("${userProfile.name} ${userProfile.surname}")
                .setTextAlignment(TextAlignment.RIGHT)
                .setVerticalAlignment(VerticalAlignment.MIDDLE)
                .setFontSize(12f)
        ).setBorder(Border.NO_BORDER)
        headerTable.addCell(userNameCell)

        return headerTable
    }

    /**
     * Four columns at 15/35/35/15 percent alternate a label cell and a blank bordered cell that is
     * left empty for handwriting.
     */
    private fun createFooterTable(): Table {
        val footerTable = Table(UnitValue.createPercentArray(floatArrayOf(15f, 35f, 35f, 15f))).useAllAvailableWidth()

        footerTable.addCell(createFooterCell("Date:"))
        footerTable.addCell(createFooterCell(""))
        footerTable.addCell(createFooterCell("Logbook owner's signature(*):"))
        footerTable.addCell(createFooterCell(""))

        return footerTable
    }

    private fun createTableHeaderRow(): List<Cell> {
        val headerCells = mutableListOf<Cell>()
        // Arguments are fontSize, content, colSpan and rowSpan, so (1, 2) makes a cell one column
        // wide and two rows tall.
        headerCells.add(createMergedHeaderCell(10f, "1.\nDate", 1, 2)) // Spans 2 rows
        headerCells.add(createMergedHeaderCell(10f, "2.\nLocation", 1, 2))
        headerCells.add(createMergedHeaderCell(10f, "3.\nA/C or\nComp.\nType", 1, 2))
        headerCells.add(createMergedHeaderCell(10f, "4.\nA/C Reg.\nor\nComp. S/N", 1, 2)) // Spans 2 rows
        headerCells.add(createMergedHeaderCell(10f, "5.\nType of\nmaintenance\n(rating)", 1, 2)) // Spans 2 rows
        headerCells.add(createMergedHeaderCell(10f, "6.\nPrivilege\nused", 1, 2)) // Spans 2 rows

        // Group For Task Type
        headerCells.add(createMergedHeaderCell(10f, "7.\nTask type", colSpan = taskTypes.size, rowSpan = 1)) // Spans taskTypes.size columns
        // Together with the task-type group, these are the only first-row cells with rowSpan 1, so
        // the rotated cells added below fill exactly the 8 plus 4 slots under them.
        headerCells.add(createMergedHeaderCell(10f, "8.\nType of\nactivity", colSpan = activityTypes.size, rowSpan = 1)) // Spans activityTypes.size columns

        headerCells.add(createMergedHeaderCell(10f, "9.\nATA", 1, 2)) // Spans 2 rows
        headerCells.add(createMergedHeaderCell(10f, "10.\nOperation\nperformed", 1, 2)) // Spans 2 rows
        headerCells.add(createMergedHeaderCell(10f, "11.\nTime\nDuration", 1, 2)) // Spans 2 rows
        headerCells.add(createMergedHeaderCell(10f, "12.\nMaintenance\nrecord ref.", 1, 2)) // Spans 2 rows
        headerCells.add(createMergedHeaderCell(10f, "13.\nRemarks", 1, 2)) // Spans 2 rows
        headerCells.add(createMergedHeaderCell(10f, "14.\nSupervisor\nSign Off", 1, 2)) // Spans 2 rows

        // These single cells form the second header row, in the same order as the X marks written
        // by addTaskRows.
        for (type in taskTypes) {
            headerCells.add(createRotatedHeaderCell(10f, type))
        }

        for (activity in activityTypes) {
            headerCells.add(createRotatedHeaderCell(10f, activity))
        }

        return headerCells
    }

    /**
     * The 24 point widths match the 24 cells in each row: 6 leading columns, 12 narrow 14pt check
     * columns and 6 trailing columns, 786pt in total against roughly 802pt between the side
     * margins.
     */
    private fun createTable(tasks: List<Task>): Table {
        // Use fixed point values for columns to ensure layout consistency
        val columnWidths = floatArrayOf(
            35f, 42f, 45f, 50f, 55f, 45f, 14f, 14f, 14f, 14f, 14f, 14f, 14f, 14f, 14f, 14f, 14f, 14f, 28f, 95f, 43f, 63f, 65f, 52f
        )
        val dataTable = Table(UnitValue.createPointArray(columnWidths)).useAllAvailableWidth()
        dataTable.setFixedLayout()
        // Cells added with addHeaderCell repeat at the top of every page, and this keeps them on
        // the first page as well; each stored cell is cloned with its content first, so the list
        // in tableHeaderRow is never placed into the table itself.
        dataTable.setSkipFirstHeader(false) // Show the header on the first page as well

        // Add the pre-built header cells.
        tableHeaderRow.forEach { cell ->
            dataTable.addHeaderCell(cell.clone(true))
        }

        // Add task rows
        addTaskRows(dataTable, tasks)

        return dataTable
    }

    /**
     * Each task adds exactly 24 cells in column order, and the table wraps to a new row after
     * every 24th cell, so adding or dropping a single cell would shift every later row.
     */
    private fun addTaskRows(table: Table, tasks: List<Task>) {
        tasks.forEach { task ->
            table.addCell(createDataCell(formatDate(task.date)))
            table.addCell(createDataCell(task.location))
            // A non-blank component type is appended in parentheses, so aircraft "ABC" with type
            // "XY" shows "ABC (XY)"; a blank type leaves only the aircraft.
            table.addCell(createDataCell(task.aircraft + (task.engineOrComponentType.takeIf { it.isNotBlank() }?.let { " ($it)" } ?: "")))
            table.addCell(createDataCell(task.acRegOrCompSN))
            table.addCell(createDataCell(task.typeOfMaintenance))
            table.addCell(createDataCell(task.privilegeUsed))


            // Handle multi-choice fields
            taskTypes.forEach { type ->
                val cellText = if (task.taskTypes.contains(type)) "X" else ""
                // An X appears only when the task's list holds the exact same string, so a value
                // with different spelling or case leaves the cell blank.
                table.addCell(createDataCell(cellText))
            }

            activityTypes.forEach { activity ->
                val cellText = if (task.activityTypes.contains(activity)) "X" else ""
                table.addCell(createDataCell(cellText))
            }

            table.addCell(createDataCell(task.ataChapter))
            table.addCell(createDataCell(task.operationPerformed))
            table.addCell(createDataCell(task.timeHrs))
            table.addCell(createDataCell(task.maintenanceRecordRef))
            table.addCell(createDataCell(task.remarks))
            // Left empty so the supervisor can sign the printed page.
            table.addCell(createDataCell("")) // Supervisor Sign Off
        }
    }

    private fun createDataCell(text: String): Cell {
        return Cell().add(Paragraph(text).setFontSize(10f)) // Adjust font size as needed
            .setTextAlignment(TextAlignment.CENTER)
            .setVerticalAlignment(VerticalAlignment.MIDDLE)
            .setBorder(SolidBorder(ColorConstants.BLACK, 1f))
            .setBorderRadius(BorderRadius(4f))
            .setPadding(1f)
    }

    /**
     * Decodes the drawable into a Bitmap, re-encodes it as PNG bytes for ImageDataFactory, and
     * scales it to fit within 80 by 80pt while keeping its aspect ratio.
     */
    private fun createImageCell(): Cell {
        val bitmap = BitmapFactory.decodeResource(context.resources, logoResourceId)
        // This is iText's ByteArrayOutputStream from the import list, not java.io's.
        val stream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val imageBytes = stream.toByteArray()
        val imageData = ImageDataFactory.create(imageBytes)
        val image = Image(imageData).scaleToFit(80f, 80f)
        return Cell().add(image)
            .setBorder(Border.NO_BORDER)
            .setHorizontalAlignment(HorizontalAlignment.LEFT)
            .setVerticalAlignment(VerticalAlignment.MIDDLE)
    }

    private fun createFooterCell(text: String): Cell {
        return Cell().add(Paragraph(text).setFontSize(10f))
            .setTextAlignment(TextAlignment.LEFT)
            .setVerticalAlignment(VerticalAlignment.MIDDLE)
            .setBorder(SolidBorder(ColorConstants.BLACK, 0.5f))
            .setPadding(5f)
    }

    /**
     * iText's Cell constructor takes rowspan first, so rowSpan and colSpan are passed in that
     * order.
     */
    private fun createMergedHeaderCell(fontSize: Float, content: String, colSpan: Int, rowSpan:Int): Cell {
        return Cell(rowSpan, colSpan)
            .add(Paragraph(content).setFontSize(fontSize))
            .setTextAlignment(TextAlignment.CENTER)
            .setVerticalAlignment(VerticalAlignment.MIDDLE)
            .setBackgroundColor(ColorConstants.LIGHT_GRAY)
            .setBorder(SolidBorder(ColorConstants.BLACK, 1f))
            .setBorderRadius(BorderRadius(4f))
            .setPadding(1f)
    }

    /**
     * The text is rotated by pi/2 (90 degrees counter-clockwise) so that labels run upward in the
     * narrow 14pt columns; the fixed 50pt height sets the height of the second header row.
     */
    private fun createRotatedHeaderCell(fontSize: Float, content: String): Cell {
        return Cell()
            .add(Paragraph(content)
                .setFontSize(fontSize)
                .setRotationAngle(Math.PI/2))
            .setTextAlignment(TextAlignment.CENTER)
            .setVerticalAlignment(VerticalAlignment.MIDDLE)
            .setHorizontalAlignment(HorizontalAlignment.CENTER)
            .setBackgroundColor(ColorConstants.LIGHT_GRAY)
            .setBorder(SolidBorder(ColorConstants.BLACK, 1f))
            .setBorderRadius(BorderRadius(4f))
            .setHeight(50F)
            .setPadding(1f)
    }

    /**
     * An inner class so that it can read headerTable and footerTable from the exporter; iText
     * calls it once for each page as that page ends.
     */
    inner class HeaderFooterEventHandler : IEventHandler {
        override fun handleEvent(event: Event) {
            val docEvent = event as PdfDocumentEvent
            val page = docEvent.page
            val pageSize = page.pageSize

            // Add header
            Canvas(page, pageSize).use {
                // On a landscape A4 page this is about 595 - 65 = 530pt from the bottom, inside
                // the 70pt top margin.
                val y = pageSize.height - 65f
                // The same table instance is placed on every page at a fixed position that is 40pt
                // narrower than the page, matching the side margins.
                it.add(headerTable.setFixedPosition(20f, y, pageSize.width - 40f)) // 20f margin
            }

            // Add footer
            Canvas(page, Rectangle(20f, 20f, pageSize.width - 40f, 50f)).use {
                // The canvas is a band 50pt tall starting 20pt above the bottom edge, inside the
                // 70pt bottom margin that keeps body rows out of it.
                it.add(footerTable)
            }

            // Add footnote
            Canvas(page, pageSize).use {
                val footnotePara = Paragraph("(*) I declare that the entries in this logbook are complete and true.")
                    .setFontSize(8f)
                    .setTextAlignment(TextAlignment.LEFT)
                // Fixed at 30pt from the bottom edge and 20pt from the left, independent of the
                // footer canvas above.
                it.add(footnotePara.setFixedPosition(20f, 30f, pageSize.width - 40f))
            }
        }
    }

    /**
     * Saves the PDF using a file stream, used on Android 9 (API 28) and below.
     */
    private fun saveForLegacyAndroid(content: (OutputStream) -> Unit): Uri {
        // An app-specific Downloads directory, which the FileProvider below turns into a shareable
        // content Uri.
        val downloadsDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
        // The millisecond timestamp gives each export its own file name.
        val file = File(downloadsDir, "experience_logbook_export_${System.currentTimeMillis()}.pdf")
        FileOutputStream(file).use { outputStream ->
            content(outputStream)
        }
        // The authority is the package name followed by ".fileprovider".
        return FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            file
        )
    }


    /**
     * Chooses the storage path by API level, writes through the content lambda and returns the Uri
     * of the new PDF.
     */
    private fun createFileUsingMediaStore(content: (OutputStream) -> Unit): Uri {
        // For Android Q (API 29) and above, use MediaStore.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, "experience_logbook_export_${System.currentTimeMillis()}.pdf")
                put(MediaStore.MediaColumns.MIME_TYPE, "application/pdf")
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }

            val resolver = context.contentResolver
            // insert returns null when no record can be created, which leads to the
            // IllegalStateException below and reaches exportToPdf as Result.failure.
            val uri = resolver.insert(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues)
            uri?.let {
                val stream = resolver.openOutputStream(it)
                stream?.use { s ->
                    content(s)
                }
            }

            return uri ?: throw IllegalStateException("Failed to create new MediaStore record.")

        } else { // For Android P (API 28) and below, use a file provider.
            // Below API 29, Downloads entries are not created through MediaStore here; the file
            // goes to app-specific storage instead.
            return saveForLegacyAndroid(content)
        }
    }
}
