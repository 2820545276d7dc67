/*
 * Shows the signed-in user's maintenance tasks from Firebase Realtime Database as a searchable,
 * filterable and sortable list, and exports them to PDF or CSV. A database listener on the user's
 * task node replaces the held list on each change. A derived list then applies the search text,
 * the optional TaskFilter and the chosen sort order before TaskItem draws each row. Export runs on
 * a coroutine tied to the screen, through the launchExport helpers at the end. A progress dialog,
 * then a result dialog, follow each export, and the result dialog's Open button starts the system
 * document picker so the chosen file can be opened in a viewer.
 */
package com.veltavio.tasks

import android.content.Intent
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.InsertDriveFile
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.FilterList
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.PictureAsPdf
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Sort
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.veltavio.DateFormatOption
import com.veltavio.tasks.exporter.CsvExporter
import com.veltavio.tasks.exporter.PdfExporter
import com.veltavio.user.UserProfile
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseException
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.getValue
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * Gives each top-bar action a 40 dp touch box, with 4 dp of padding inside it, so the four actions
 * sit close together in the row.
 */
private fun customIconButton(modifier: Modifier) =
    modifier
        .size(40.dp)
        .padding(4.dp)

/**
 * Steps through a fixed four-state cycle: DATE_DESC, then DATE_ASC, then LOCATION_ASC, then
 * LOCATION_DESC, then back to DATE_DESC. Four presses of the sort button return to the starting
 * order.
 */
private fun toggleSortOrder(sortOrder: SortOrder): SortOrder =
    when (sortOrder) {
        SortOrder.DATE_DESC -> SortOrder.DATE_ASC
        SortOrder.DATE_ASC -> SortOrder.LOCATION_ASC
        SortOrder.LOCATION_ASC -> SortOrder.LOCATION_DESC
        SortOrder.LOCATION_DESC -> SortOrder.DATE_DESC
    }

// Advances the held sort order one step of the same cycle.
internal fun MutableState<SortOrder>.toggleSortOrder() {
    value = toggleSortOrder(value)
}

/**
 * True only when every text field and both type lists of the filter are empty. The screen uses
 * this just to decide whether the filter button is tinted. A non-null filter with all fields empty
 * still lets every task through in matchesFilter.
 */
fun isFilterEmpty(filter: TaskFilter): Boolean =
    filter.dateFrom.isEmpty() &&
        filter.dateTo.isEmpty() &&
        filter.location.isEmpty() &&
        filter.aircraft.isEmpty() &&
        filter.typeOfMaintenance.isEmpty() &&
        filter.taskTypes.isEmpty() &&
        filter.engineOrComponentType.isEmpty() &&
        filter.acRegOrCompSN.isEmpty() &&
        filter.privilegeUsed.isEmpty() &&
        filter.activityTypes.isEmpty() &&
        filter.ataChapter.isEmpty() &&
        filter.operationPerformed.isEmpty() &&
        filter.timeHrs.isEmpty() &&
        filter.maintenanceRecordRef.isEmpty() &&
        filter.remarks.isEmpty()

/**
 * A blank value gives an empty string rather than the label alone, so a task with no location
 * shows nothing in that slot instead of a lone pin emoji.
 */
private fun formatField(
    label: String,
    value: String,
): String = if (value.isNotBlank()) "$label $value" else ""

// Define the date formatter for the ISO format

internal fun formatDate(
    dateFormatOption: DateFormatOption,
    dateString: String,
): String {
    val isoFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
    // Only the output pattern changes with the preference. For DD_MM_YYYY, a stored value in
    // yyyy-MM-dd form comes out as dd/MM/yyyy, and for YYYY_MM_DD it comes back in the same layout
    // it went in.
    val outputFormatter =
        when (dateFormatOption) {
            DateFormatOption.YYYY_MM_DD -> DateTimeFormatter.ofPattern("yyyy-MM-dd")
            DateFormatOption.DD_MM_YYYY -> DateTimeFormatter.ofPattern("dd/MM/yyyy")
            DateFormatOption.MM_DD_YYYY -> DateTimeFormatter.ofPattern("MM/dd/yyyy")
        }

    // Parse the date and format it according to the selected preference
    return try {
        // Any parse failure, including a blank string or a value already in another layout, is
        // caught below and the input is returned as it is. TaskItem therefore still shows
        // something for dates it cannot read.
        val date = LocalDate.parse(dateString, isoFormatter)
        date.format(outputFormatter)
    } catch (e: Exception) {
        // If parsing fails, return the raw date string
        dateString
    }
}

// Helper function to perform a case-insensitive search across all relevant fields of a task
private fun searchTask(
    task: Task,
    query: String,
): Boolean {
    // These are the twelve single-string fields. The two list fields, taskTypes and activityTypes,
    // are checked item by item after this. An empty query is contained in every string, so it
    // matches every task and the list is left unfiltered.
    val fieldsToSearch =
        listOf(
            task.date,
            task.location,
            task.aircraft,
            task.engineOrComponentType,
            task.acRegOrCompSN,
            task.typeOfMaintenance,
            task.privilegeUsed,
            task.ataChapter,
            task.operationPerformed,
            task.timeHrs,
            task.maintenanceRecordRef,
            task.remarks,
        )

    // Check if the query is found in any of the fields
    if (fieldsToSearch.any { it.contains(query, ignoreCase = true) }) {
        // Stops at the first field that holds the query as a case-insensitive substring, so the
        // list fields are only scanned when no plain field matched.
        return true
    }

    // Check if the query is found in any of the task or activity types
    if (task.taskTypes.any { it.contains(query, ignoreCase = true) }) {
        return true
    }

    if (task.activityTypes.any { it.contains(query, ignoreCase = true) }) {
        return true
    }

    return false
}

// Helper function to filter a task based on the current filter
private fun matchesFilter(
    task: Task,
    filter: TaskFilter,
): Boolean {
    // An empty filter value accepts any task value. Otherwise the match is a case-insensitive
    // substring test, so a location filter of part of a station name matches every task whose
    // location contains it.
    fun String.matches(filterValue: String): Boolean = filterValue.isEmpty() || this.contains(filterValue, ignoreCase = true)

    // Dates are compared as text. Both bounds are inclusive and either may be left empty for an
    // open end. Text order equals date order only when both sides use the zero-padded
    // year-month-day layout that formatDate parses.
    val dateRangeMatch =
        (filter.dateFrom.isEmpty() || task.date >= filter.dateFrom) &&
            (filter.dateTo.isEmpty() || task.date <= filter.dateTo)
    // A task passes if it carries at least one of the selected task types. This is an exact,
    // case-sensitive equality on list items, unlike the substring test used for text fields.
    val taskTypesMatch =
        filter.taskTypes.isEmpty() ||
            filter.taskTypes.any { taskType ->
                task.taskTypes.contains(taskType)
            }

    val activityTypesMatch =
        filter.activityTypes.isEmpty() ||
            filter.activityTypes.any { activityType ->
                task.activityTypes.contains(activityType)
            }

    // Every criterion must hold. The search query is applied separately in searchTask, so a task
    // must pass both the search and the filter to be listed.
    return dateRangeMatch &&
        task.location.matches(filter.location) &&
        task.aircraft.matches(filter.aircraft) &&
        task.typeOfMaintenance.matches(filter.typeOfMaintenance) &&
        taskTypesMatch &&
        task.engineOrComponentType.matches(filter.engineOrComponentType) &&
        task.acRegOrCompSN.matches(filter.acRegOrCompSN) &&
        task.privilegeUsed.matches(filter.privilegeUsed) &&
        activityTypesMatch &&
        task.ataChapter.matches(filter.ataChapter) &&
        task.operationPerformed.matches(filter.operationPerformed) &&
        task.timeHrs.matches(filter.timeHrs) &&
        task.maintenanceRecordRef.matches(filter.maintenanceRecordRef) &&
        task.remarks.matches(filter.remarks)
}

/**
 * Entry composable for the task list. Navigation, the database, both exporters, a message sink and
 * the date format preference all come in as parameters. Filter changes come back through the
 * callback handed to onNavigateToTaskFilter.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TaskListScreen(
    onNavigateBack: () -> Unit,
    onNavigateToTaskDetail: (String) -> Unit,
    onNavigateToTaskFilter: (TaskFilter?, (TaskFilter?) -> Unit) -> Unit,
    filter: TaskFilter?,
    database: FirebaseDatabase,
    csvExporter: CsvExporter,
    pdfExporter: PdfExporter,
    showMessage: (String) -> Unit,
    currentDateFormat: DateFormatOption,
) {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // Holds every task read from the database, unfiltered. The export actions use this full list,
    // not the filtered and sorted view.
    var tasks by remember { mutableStateOf<List<Task>>(emptyList()) }
    // Starts true and is cleared only by the task listener, on data or on cancellation.
    var isLoading by remember { mutableStateOf(true) }
    // A non-null value both opens the result dialog and supplies its text. Setting it back to null
    // closes the dialog.
    var exportMessage by remember { mutableStateOf<String?>(null) }
    var showExportOptions by remember { mutableStateOf(false) }
    var showExportProgress by remember { mutableStateOf(false) }
    var searchQuery by remember { mutableStateOf("") }
    var isSearchActive by remember { mutableStateOf(false) }
    val focusRequester = remember { FocusRequester() }
    // Seeded from the filter parameter on first composition only. Later changes arrive through the
    // filter screen's callback, not through a new parameter value.
    var currentFilter by remember { mutableStateOf(filter) }
    // Starts at newest-first by date.
    var sortOrder by remember { mutableStateOf(SortOrder.DATE_DESC) }
    // Starts as a default profile so an export before the read finishes still has one. A missing
    // profile node resets it to a profile built with all six arguments null.
    var userProfile by remember { mutableStateOf<UserProfile?>(UserProfile()) }

    // Filter tasks based on search query and filter
    val filteredTasks by remember(tasks, searchQuery, currentFilter, sortOrder) {
        // Recomputed whenever the tasks, query, filter or sort order change, because all four are
        // remember keys. Search is applied first, then the filter, then sorting.
        derivedStateOf {
            tasks
                .filter { task ->
                    // Apply search query filter
                    searchTask(task, searchQuery) && (currentFilter == null || matchesFilter(task, currentFilter!!))
                }.sortedWith(
                    when (sortOrder) {
                        // Sort keys are the raw stored strings, so location order is
                        // case-sensitive. sortedWith is stable, so tasks with equal keys keep the
                        // order the database returned them in.
                        SortOrder.DATE_DESC -> compareByDescending { it.date }
                        SortOrder.DATE_ASC -> compareBy { it.date }
                        SortOrder.LOCATION_ASC -> compareBy { it.location }
                        SortOrder.LOCATION_DESC -> compareByDescending { it.location }
                    },
                )
        }
    }

    LaunchedEffect(filter) {
        println("Current filter in TaskListScreen: $filter")
    }

    // This runs once while the screen stays composed, and the task listener is removed when the
    // screen leaves. With no signed-in user no listener is attached, so isLoading stays true and
    // the spinner remains.
    DisposableEffect(Unit) {
        // Read once when the effect starts. Signing in or out while the screen is open does not
        // re-run this effect, because its key is Unit.
        val currentUser = Firebase.auth.currentUser
        if (currentUser != null) {
            // Tasks live under the user's own uid, so each user only reads their own node.
            val databaseReference = database.getReference("users/${currentUser.uid}/tasks")
            // The returned listener is kept so the same instance can be removed in onDispose.
            val listener = databaseReference.addValueEventListener(
                object : ValueEventListener {
                    override fun onDataChange(snapshot: DataSnapshot) {
                        // Each change replaces the whole list. Children that deserialise to null,
                        // or whose fields don't fit Task, are dropped rather than shown as blank rows.
                        tasks = snapshot.children.mapNotNull {
                            try { it.getValue<Task>() } catch (e: DatabaseException) { null }
                        }
                        isLoading = false
                    }

                    override fun onCancelled(error: DatabaseError) {
                        // Loading also ends on cancellation, so the screen stops spinning, and
                        // the error is shown rather than passed off as an empty list.
                        isLoading = false
                        showMessage("Error loading tasks: ${error.message}")
                    }
                },
            )

            // Load user profile using get()
            val profileRef = database.getReference("users/${currentUser.uid}/profile")
            // A one-time get rather than a listener, so later profile edits are not seen while the
            // screen is open. Only success is handled, and without it userProfile keeps its
            // starting value.
            profileRef
                .get()
                .addOnSuccessListener { dataSnapshot ->
                    userProfile =
                        dataSnapshot.getValue<UserProfile>() ?: UserProfile(null, null, null, null, null, null)
                }
            // Detaches the listener when the screen leaves composition, so callbacks stop writing
            // into state that is no longer shown.
            onDispose { databaseReference.removeEventListener(listener) }
        } else {
            // DisposableEffect must end with an onDispose result even when nothing was attached.
            onDispose {}
        }
    }

    Column(
        modifier =
            Modifier
                .fillMaxSize()
                .padding(16.dp),
    ) {
        // The title is left blank, so the bar carries only the back button and the four actions.
        TopAppBar(
            title = { Text("") },
            navigationIcon = {
                IconButton(onClick = onNavigateBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            },
            actions = {
                Row(
                    horizontalArrangement = Arrangement.End,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Closing the search also clears the query. Otherwise the list would stay
                    // filtered by text the user can no longer see.
                    IconButton(
                        onClick = {
                            isSearchActive = !isSearchActive
                            if (!isSearchActive) {
                                searchQuery = ""
                            }
                        },
                        modifier = customIconButton(Modifier),
                    ) {
                        Icon(
                            if (isSearchActive) Icons.Default.Close else Icons.Default.Search,
                            contentDescription = null,
                        )
                    }
                    // Each press moves one step through the four-state cycle of toggleSortOrder.
                    IconButton(
                        onClick = { sortOrder = toggleSortOrder(sortOrder) },
                        modifier = customIconButton(Modifier),
                    ) {
                        Icon(Icons.Default.Sort, contentDescription = null)
                    }
                    // Hands the current filter to the filter screen along with a callback.
                    // Whatever that screen passes back, including null, replaces currentFilter and
                    // so re-runs filteredTasks.
                    IconButton(
                        onClick = {
                            onNavigateToTaskFilter(currentFilter) { updatedFilter ->
                                currentFilter = updatedFilter
                            }
                        },
                        modifier = customIconButton(Modifier),
                        colors =
                            IconButtonDefaults.iconButtonColors(
                                containerColor =
                                    if (currentFilter != null && !isFilterEmpty(currentFilter!!)) {
                                        // The button is tinted only while at least one filter
                                        // field is set, as a cue that the list is narrowed.
                                        MaterialTheme.colorScheme.surfaceVariant
                                    } else {
                                        Color.Transparent
                                    },
                            ),
                    ) {
                        Icon(Icons.Default.FilterList, contentDescription = null)
                    }
                    // Opens the export format dialog defined further below.
                    IconButton(
                        onClick = { showExportOptions = true },
                        modifier = customIconButton(Modifier),
                    ) {
                        Icon(Icons.Default.MoreVert, contentDescription = null)
                    }
                }
            },
        )

        // Search Bar
        if (isSearchActive) {
            // Each keystroke updates searchQuery, which is a key of filteredTasks, so the list
            // refilters as the user types.
            TextField(
                value = searchQuery,
                onValueChange = { searchQuery = it },
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .padding(vertical = 8.dp)
                        .focusRequester(focusRequester),
                placeholder = { Text("Search") },
                leadingIcon = { Icon(Icons.Default.Search, contentDescription = null) },
                trailingIcon = {
                    if (searchQuery.isNotEmpty()) {
                        IconButton(onClick = { searchQuery = "" }) {
                            Icon(Icons.Default.Clear, contentDescription = null)
                        }
                    }
                },
                singleLine = true,
            )
            // Runs each time the search field enters composition, since the key is true whenever
            // this branch is shown. It focuses the field so the keyboard opens without a second
            // tap.
            LaunchedEffect(isSearchActive) {
                if (isSearchActive) {
                    focusRequester.requestFocus()
                }
            }
        }
        // The spinner fills the space below the bar until the first snapshot or a cancellation
        // arrives.
        if (isLoading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                CircularProgressIndicator()
            }
        } else {
            LazyColumn(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Items are given without keys, so rows are matched by position when the list is
                // re-sorted or filtered.
                items(filteredTasks) { task ->
                    TaskItem(
                        task = task,
                        onItemClick = { onNavigateToTaskDetail(task.id) },
                        formatDate = {
                            formatDate(currentDateFormat, it)
                        },
                    )
                }
            }
        }
    }

    // Each option closes this dialog before it starts the export, so only the progress dialog is
    // on screen while the work runs.
    if (showExportOptions) {
        AlertDialog(
            onDismissRequest = { showExportOptions = false },
            text = {
                Column(
                    verticalArrangement = Arrangement.Top,
                ) {
                    Text("Choose an export format:", style = MaterialTheme.typography.titleMedium)
                    Spacer(modifier = Modifier.height(16.dp)) // Add some space between title and icons
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // EASA PDF Export
                        Column(
                            modifier =
                                Modifier.clickable {
                                    showExportOptions = false
                                    showExportProgress = true
                                    // Passes the full task list and the current profile. The
                                    // format string decides the PDF layout inside launchExport,
                                    // where only "EASA" selects the EASA variant.
                                    coroutineScope.launchExport(
                                        pdfExporter,
                                        tasks,
                                        userProfile,
                                        "EASA",
                                    ) { message ->
                                        showExportProgress = false
                                        exportMessage = message
                                    }
                                },
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Icon(
                                imageVector = Icons.Default.PictureAsPdf, // PDF icon
                                contentDescription = "Export to PDF (EASA)",
                                modifier = Modifier.size(48.dp),
                            )
                            Text("EASA", style = MaterialTheme.typography.bodySmall)
                        }

                        // FAA PDF Export
                        Column(
                            modifier =
                                Modifier.clickable {
                                    showExportOptions = false
                                    showExportProgress = true
                                    // Same flow as the EASA option, but "FAA" makes the EASA flag
                                    // false.
                                    coroutineScope.launchExport(
                                        pdfExporter,
                                        tasks,
                                        userProfile,
                                        "FAA",
                                    ) { message ->
                                        showExportProgress = false
                                        exportMessage = message
                                    }
                                },
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Icon(
                                imageVector = Icons.Default.PictureAsPdf, // Same PDF icon for FAA export
                                contentDescription = "Export to PDF (FAA)",
                                modifier = Modifier.size(48.dp),
                            )
                            Text("FAA", style = MaterialTheme.typography.bodySmall)
                        }

                        // CSV Export
                        Column(
                            modifier =
                                Modifier.clickable {
                                    showExportOptions = false
                                    showExportProgress = true
                                    // The CSV path takes no profile and no format.
                                    coroutineScope.launchExport(
                                        csvExporter,
                                        tasks,
                                    ) { message ->
                                        showExportProgress = false
                                        exportMessage = message
                                    }
                                },
                            horizontalAlignment = Alignment.CenterHorizontally,
                        ) {
                            Icon(
                                imageVector = Icons.AutoMirrored.Filled.InsertDriveFile, // CSV icon
                                contentDescription = "Export to CSV",
                                modifier = Modifier.size(48.dp),
                            )
                            Text("CSV", style = MaterialTheme.typography.bodySmall)
                        }
                    }
                }
            },
            confirmButton = {
                TextButton(onClick = { showExportOptions = false }) {
                    Text("Cancel")
                }
            },
        )
    }

    // Export progress dialog
    if (showExportProgress) {
        // Dismiss requests are ignored and no button is given, so this dialog closes only when an
        // export's onDone clears showExportProgress.
        AlertDialog(
            onDismissRequest = { },
            confirmButton = { },
            title = { Text("Exporting") },
            text = { CircularProgressIndicator() },
        )
    }

    // Launcher to open PDF or CSV
    val openDocumentLauncher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.OpenDocument()) { uri ->
            uri?.let {
                // Start an intent to view the document
                val intent =
                    Intent(Intent.ACTION_VIEW).apply {
                        // The MIME type is looked up from the content resolver, so the viewer
                        // chosen matches the file the user picked.
                        setDataAndType(it, context.contentResolver.getType(it))
                        // Lets the receiving app read the picked content URI without holding
                        // storage permission itself.
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                // Starting the viewer can fail, for example when no installed app handles the
                // type. The error is reported instead of crashing the screen.
                try {
                    context.startActivity(intent)
                } catch (e: Exception) {
                    showMessage("Unable to open the file. ${e.localizedMessage}")
                }
            }
        }

    // The Open button starts the document picker on any MIME type and clears the message in the
    // same step. The user then picks the exported file, which is not preselected. A cancelled
    // picker returns a null uri, and nothing happens.
    if (exportMessage != null) {
        AlertDialog(
            onDismissRequest = { exportMessage = null },
            title = { Text("Export Complete") },
            text = { Text(exportMessage ?: "") },
            confirmButton = {
                TextButton(onClick = {
                    // Open the exported file using the SAF picker
                    openDocumentLauncher.launch(arrayOf("*/*")) // Allow all MIME types
                    exportMessage = null
                }) {
                    Text("Open")
                }
            },
            dismissButton = {
                TextButton(onClick = {
                    // User chose to dismiss the dialog; clearing the message
                    exportMessage = null
                }) {
                    Text("Dismiss")
                }
            },
        )
    }
}

/**
 * Draws one task as a clickable card in three bands: date, registration or serial, and location
 * across the top; operation performed in the middle; ATA chapter and remarks at the bottom. Date
 * formatting is passed in, so the card follows the user's date preference without knowing it.
 * Blank fields give empty text through formatField, and the middle band is left out entirely when
 * no operation is recorded.
 */
@Composable
fun TaskItem(
    task: Task,
    onItemClick: () -> Unit,
    formatDate: (String) -> String,
) {
    Card(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(vertical = 4.dp)
                .clickable(onClick = onItemClick),
    ) {
        Column(
            modifier = Modifier.padding(16.dp).fillMaxWidth(),
        ) {
            // First row: Date, AC Registration/Engine SN, and Location
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // The date is formatted before formatField checks it for blankness. An unparseable
                // but non-blank date is shown raw after the calendar label.
                Text(
                    text = formatField("📅", formatDate(task.date)),
                    style = MaterialTheme.typography.bodyMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    text = formatField("🔢", task.acRegOrCompSN),
                    style = MaterialTheme.typography.bodyMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    text = formatField("📍", task.location),
                    style = MaterialTheme.typography.bodyMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }

            // Second section: Operations performed, up to two lines
            if (task.operationPerformed.isNotBlank()) {
                // Allowed two lines, since this field tends to run longer than the single-line
                // fields around it.
                Text(
                    text = formatField("✅", task.operationPerformed),
                    modifier = Modifier.padding(top = 4.dp),
                    style = MaterialTheme.typography.bodyMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                )
            }

            // Third row: ATA Chapter and Remarks
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = formatField("📖", task.ataChapter),
                    style = MaterialTheme.typography.bodyMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    text = formatField("🗒️", task.remarks),
                    style = MaterialTheme.typography.bodyMedium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
            }
        }
    }
}

/**
 * Exports on Dispatchers.IO and hands back, on this scope's (main) thread, the message
 * PdfEasaExportClick or PdfFaaExportClick gives. A missing profile exports as an empty one.
 */
internal fun CoroutineScope.launchExport(
    pdfExporter: PdfExporter,
    tasks: List<Task>,
    userProfile: UserProfile?,
    format: String,
    onDone: (String) -> Unit,
) {
    // Runs in the screen's remembered scope. If the screen leaves composition before the export
    // ends, the coroutine is cancelled and onDone is never called.
    launch {
        // File writing runs on the IO dispatcher. Execution then resumes on the scope's thread,
        // where the Compose state in onDone is updated.
        val result = withContext(Dispatchers.IO) {
            // Any format other than "EASA" passes false, so "FAA" and any other string get the
            // same non-EASA layout.
            pdfExporter.exportToPdf(tasks, userProfile ?: UserProfile(), format == "EASA")
        }
        // The exporter's Result is folded into one user-facing string. A failure puts the
        // exception's message into the text rather than throwing it.
        onDone(
            result.fold(
                onSuccess = { "Tasks exported to PDF ($format format). File saved in Downloads folder." },
                onFailure = { "Error exporting tasks to PDF: ${it.message}" },
            ),
        )
    }
}

// The CSV export the same way, with CsvExportClick's messages.
internal fun CoroutineScope.launchExport(
    csvExporter: CsvExporter,
    tasks: List<Task>,
    onDone: (String) -> Unit,
) {
    launch {
        // The export runs off the main thread, as in the PDF variant.
        val result = withContext(Dispatchers.IO) { csvExporter.exportToCsv(tasks) }
        // The success text depends on the Android version: on Android 10 (Q) and newer it names
        // the Downloads folder, and below that it names the app's external files directory.
        onDone(
            result.fold(
                onSuccess = {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        "Tasks exported to CSV. File saved in Downloads folder."
                    } else {
                        "Tasks exported to CSV. File saved in app's external files directory."
                    }
                },
                onFailure = { "Error exporting tasks: ${it.message}" },
            ),
        )
    }
}
