package com.veltavio.tasks.exporter

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.annotation.RequiresApi
import androidx.core.content.FileProvider
import com.veltavio.DateFormatOption
import com.veltavio.tasks.Task
import java.io.File
import java.io.FileOutputStream
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/** Converts a list of Task objects into a CSV string and writes it to the Downloads collection
 * (API 29+) or to external app-specific storage, returning a Uri for the written file. */
class CsvExporter(
    private val context: Context,
    private var currentDateFormat: DateFormatOption
) {
    /**
     * Input must be ISO yyyy-MM-dd. With DD_MM_YYYY, a value in that form is rewritten as
     * dd/MM/yyyy. Any string that fails to parse, such as an empty or differently formatted date,
     * is exported unchanged rather than failing the whole export.
     */
    private fun formatDate(dateString: String): String {
        val inputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        val outputFormatter = when (currentDateFormat) {
            DateFormatOption.YYYY_MM_DD -> DateTimeFormatter.ofPattern("yyyy-MM-dd")
            DateFormatOption.DD_MM_YYYY -> DateTimeFormatter.ofPattern("dd/MM/yyyy")
            DateFormatOption.MM_DD_YYYY -> DateTimeFormatter.ofPattern("MM/dd/yyyy")
        }
        return try {
            LocalDate.parse(dateString, inputFormatter).format(outputFormatter)
        } catch (e: Exception) {
            dateString // Fallback to original if parsing fails
        }
    }

    /**
     * The format is read on every formatDate call, so a change applies to the next export without
     * rebuilding the exporter.
     */
    fun updateDateFormat(newFormat: DateFormatOption) {
        currentDateFormat = newFormat
    }

    /** Entry point to export tasks to a csv file and return a Uri for it. */
    fun exportToCsv(tasks: List<Task>): Result<Uri> {
        // Any exception from building or writing the CSV is returned as a failure, so callers
        // never see this method throw.
        return try {
            val csvContent = generateCsvContent(tasks)
            val exportedUri = createFileUsingMediaStore(csvContent)
            Result.success(exportedUri)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private fun createFileInExternalFilesDir(csvContent: String): Uri {
        val exportDir =
            context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)

        // The millisecond timestamp keeps names distinct between exports. Two exports in the same
        // millisecond would share a name, and FileOutputStream would overwrite the first file.
        val fileName = "experience_logbook_export_${System.currentTimeMillis()}.csv"
        val file = File(exportDir, fileName)
        FileOutputStream(file).use { fos ->
            fos.write(csvContent.toByteArray())
        }
        // The authority must match the FileProvider declared in the manifest; otherwise
        // getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            file
        )
    }

    @Suppress("QueryPermissionsNeeded")
    private fun createFileUsingMediaStore(csvContent: String): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            createFileUsingMediaStoreQ(csvContent) // if API 29+, use scoped storage
        else createFileInExternalFilesDir(csvContent)
            // else fall back to app-specific storage shared through FileProvider
    }

    @Suppress("QueryPermissionsNeeded")
    @RequiresApi(Build.VERSION_CODES.Q)
    private fun createFileUsingMediaStoreQ(csvContent: String): Uri {
        // Create file in external storage using MediaStore (for API 29+)
        val resolver = context.contentResolver
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME,
                "experience_logbook_export_${System.currentTimeMillis()}.csv")
            put(MediaStore.MediaColumns.MIME_TYPE, "text/csv")
            put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS) // save to Downloads
        }

        val collection = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)
        // insert returns null when the record cannot be created, which leads to the exception
        // below.
        val fileUri = resolver.insert(collection, contentValues)
        fileUri?.let { uri ->
            resolver.openOutputStream(uri)?.use { outputStream ->
                outputStream.write(csvContent.toByteArray()) // Write CSV content
            }
            return uri
        }
        throw IllegalStateException("Failed to create new MediaStore record.")
    }

    /** Wraps a value that holds a comma, quote or line break in quotes, doubling its quotes. */
    private fun csvField(value: String): String =
        if (value.any { it == ',' || it == '"' || it == '\n' || it == '\r' }) "\"${value.replace("\"", "\"\"")}\"" else value

    private fun generateCsvContent(tasks: List<Task>): String {
        val header = "Date,Location,Task Types,Aircraft,Engine/Component Type,AC Reg/Comp SN,Type of Maintenance," +
                "Privilege Used,Activity Types,ATA Chapter,Operation Performed,Time (Hrs)," +
                "Maintenance Record Ref,Remarks"

        val rows = tasks.map { task ->
            val formattedDate = formatDate(task.date)

            // Task types and activity types are joined with "; " and wrapped in
            // double quotes so each list stays in a single CSV column. Other values are quoted
            // only when they hold a comma, quote or line break.
            "${csvField(formattedDate)},${csvField(task.location)},\"${task.taskTypes.joinToString("; ")}\"," +
                    "${csvField(task.aircraft)},${csvField(task.engineOrComponentType)},${csvField(task.acRegOrCompSN)}," +
                    "${csvField(task.typeOfMaintenance)},${csvField(task.privilegeUsed)},\"${task.activityTypes.joinToString("; ")}\"," +
                    "${csvField(task.ataChapter)},${csvField(task.operationPerformed)},${csvField(task.timeHrs)}," +
                    "${csvField(task.maintenanceRecordRef)},${csvField(task.remarks)}"
        }

        // Rows are separated by "\n" with no trailing newline. An empty task list yields a file
        // containing only the header.
        return (listOf(header) + rows).joinToString("\n")
    }
}
