/*
 * Shows a scrolling form whose text fields edit each criterion of a TaskFilter, then hands the
 * finished filter back to the caller and navigates away. The composable keeps one remembered
 * string state per criterion, seeded from the incoming filter. Typing only updates that state;
 * nothing leaves the screen until the Apply button, the keyboard Done action of any field, or the
 * Clear action runs. Every apply path goes through the private applyFilters, which builds a
 * TaskFilter from the strings, turning the two comma-separated fields into lists, and then calls
 * onApplyFilters before onNavigateBack. Clear sends a default TaskFilter in the same order, and
 * small internal helpers read or write a MutableState<String> directly.
 */
package com.veltavio.tasks

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

/**
 * The Material 3 TopAppBar used below is marked experimental in that library, so the screen opts
 * in here; without the annotation the TopAppBar call does not compile.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TaskFilterScreen(
    onNavigateBack: () -> Unit,
    onApplyFilters: (TaskFilter) -> Unit,
    filter: TaskFilter?
) {
    // Each criterion is a remembered MutableState accessed through property delegation, so typing
    // recomposes the field, and the lambdas below read the latest text at the moment they run.
    // remember has no key, so the seed from filter is taken only on first composition, and a
    // different filter passed later does not reset these fields. A null filter or a null property
    // gives an empty string.
    var dateFrom by remember { mutableStateOf(filter?.dateFrom ?: "") }
    var dateTo by remember { mutableStateOf(filter?.dateTo ?: "") }
    var location by remember { mutableStateOf(filter?.location ?: "") }
    var aircraft by remember { mutableStateOf(filter?.aircraft ?: "") }
    var typeOfMaintenance by remember { mutableStateOf(filter?.typeOfMaintenance ?: "") }
    // List criteria are edited as one string joined with a bare comma, so a stored list ["A", "B"]
    // appears as "A,B". applyFilters splits on commas again, so an entry that itself contains a
    // comma comes back as two separate entries after a round trip.
    var taskTypes by remember { mutableStateOf(filter?.taskTypes?.joinToString(",") ?: "") }
    var engineOrComponentType by remember { mutableStateOf(filter?.engineOrComponentType ?: "") }
    var acRegOrCompSN by remember { mutableStateOf(filter?.acRegOrCompSN ?: "") }
    var privilegeUsed by remember { mutableStateOf(filter?.privilegeUsed ?: "") }
    // Uses the same joined form as taskTypes; a comma is the only delimiter applyFilters splits
    // on, which is why the field label asks for comma-separated input.
    var activityTypes by remember { mutableStateOf(filter?.activityTypes?.joinToString(",") ?: "") }
    var ataChapter by remember { mutableStateOf(filter?.ataChapter ?: "") }
    var operationPerformed by remember { mutableStateOf(filter?.operationPerformed ?: "") }
    // Time is kept and returned as raw text; nothing on this screen parses it or checks that it is
    // a number, so "1.5h" reaches TaskFilter unchanged.
    var timeHrs by remember { mutableStateOf(filter?.timeHrs ?: "") }
    var maintenanceRecordRef by remember { mutableStateOf(filter?.maintenanceRecordRef ?: "") }
    var remarks by remember { mutableStateOf(filter?.remarks ?: "") }

    // The top bar offers two exits: the back icon calls onNavigateBack alone, so edits are dropped
    // and onApplyFilters is never called, while Clear sends a default TaskFilter and then
    // navigates back. The content lambda receives paddingValues so the form starts below the bar
    // instead of under it.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Filter Tasks") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        // The button shows only an icon, so contentDescription gives accessibility
                        // services a label to announce.
                        Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
                actions = {
                    TextButton(onClick = { clearAndApplyFilters(onApplyFilters, onNavigateBack) }) {
                        Text("Clear")
                    }
                }
            )
        }
    ) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The Column applies the scaffold padding, then a 16 dp inset, then vertical
            // scrolling, so the fifteen fields and the button scroll inside the padded area on
            // short screens. Every field uses ImeAction.Done, and its onDone repeats the full
            // applyFilters call, so finishing any single field applies the whole form and leaves
            // the screen exactly as the Apply button does. A new criterion must be added to every
            // one of these calls and to the button's call.
            OutlinedTextField(
                value = dateFrom,
                onValueChange = { dateFrom = it },
                label = { Text("Date From") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    applyFilters(
                        onApplyFilters,
                        onNavigateBack,
                        dateFrom,
                        dateTo,
                        location,
                        aircraft,
                        typeOfMaintenance,
                        taskTypes,
                        engineOrComponentType,
                        acRegOrCompSN,
                        privilegeUsed,
                        activityTypes,
                        ataChapter,
                        operationPerformed,
                        timeHrs,
                        maintenanceRecordRef,
                        remarks
                    )
                })
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Dates are free text; no format check and no ordering between Date From and Date To
            // is done here, so an empty or reversed range is passed on as typed.
            OutlinedTextField(
                value = dateTo,
                onValueChange = { dateTo = it },
                label = { Text("Date To") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    applyFilters(
                        onApplyFilters,
                        onNavigateBack,
                        dateFrom,
                        dateTo,
                        location,
                        aircraft,
                        typeOfMaintenance,
                        taskTypes,
                        engineOrComponentType,
                        acRegOrCompSN,
                        privilegeUsed,
                        activityTypes,
                        ataChapter,
                        operationPerformed,
                        timeHrs,
                        maintenanceRecordRef,
                        remarks
                    )
                })
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Single-value criteria like this one are copied into TaskFilter without trimming, so
            // leading or trailing spaces typed here are kept in the applied filter.
            OutlinedTextField(
                value = location,
                onValueChange = { location = it },
                label = { Text("Location") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    applyFilters(
                        onApplyFilters,
                        onNavigateBack,
                        dateFrom,
                        dateTo,
                        location,
                        aircraft,
                        typeOfMaintenance,
                        taskTypes,
                        engineOrComponentType,
                        acRegOrCompSN,
                        privilegeUsed,
                        activityTypes,
                        ataChapter,
                        operationPerformed,
                        timeHrs,
                        maintenanceRecordRef,
                        remarks
                    )
                })
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Like every field, this value lives only in this screen's remembered state until an
            // apply path runs; leaving through the back icon discards it.
            OutlinedTextField(
                value = aircraft,
                onValueChange = { aircraft = it },
                label = { Text("Aircraft") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    applyFilters(
                        onApplyFilters,
                        onNavigateBack,
                        dateFrom,
                        dateTo,
                        location,
                        aircraft,
                        typeOfMaintenance,
                        taskTypes,
                        engineOrComponentType,
                        acRegOrCompSN,
                        privilegeUsed,
                        activityTypes,
                        ataChapter,
                        operationPerformed,
                        timeHrs,
                        maintenanceRecordRef,
                        remarks
                    )
                })
            )
            Spacer(modifier = Modifier.height(8.dp))
            OutlinedTextField(
                value = typeOfMaintenance,
                onValueChange = { typeOfMaintenance = it },
                label = { Text("Type of Maintenance") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    applyFilters(
                        onApplyFilters,
                        onNavigateBack,
                        dateFrom,
                        dateTo,
                        location,
                        aircraft,
                        typeOfMaintenance,
                        taskTypes,
                        engineOrComponentType,
                        acRegOrCompSN,
                        privilegeUsed,
                        activityTypes,
                        ataChapter,
                        operationPerformed,
                        timeHrs,
                        maintenanceRecordRef,
                        remarks
                    )
                })
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The text stays one string while editing and only applyFilters turns it into a list,
            // so " A , ,B " becomes ["A", "B"], and a blank field becomes an empty list rather
            // than a list holding one empty string.
            OutlinedTextField(
                value = taskTypes,
                onValueChange = { taskTypes = it },
                label = { Text("Task Types (comma separated)") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    applyFilters(
                        onApplyFilters,
                        onNavigateBack,
                        dateFrom,
                        dateTo,
                        location,
                        aircraft,
                        typeOfMaintenance,
                        taskTypes,
                        engineOrComponentType,
                        acRegOrCompSN,
                        privilegeUsed,
                        activityTypes,
                        ataChapter,
                        operationPerformed,
                        timeHrs,
                        maintenanceRecordRef,
                        remarks
                    )
                })
            )
            Spacer(modifier = Modifier.height(8.dp))
            OutlinedTextField(
                value = engineOrComponentType,
                onValueChange = { engineOrComponentType = it },
                label = { Text("Engine or Component Type") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    applyFilters(
                        onApplyFilters,
                        onNavigateBack,
                        dateFrom,
                        dateTo,
                        location,
                        aircraft,
                        typeOfMaintenance,
                        taskTypes,
                        engineOrComponentType,
                        acRegOrCompSN,
                        privilegeUsed,
                        activityTypes,
                        ataChapter,
                        operationPerformed,
                        timeHrs,
                        maintenanceRecordRef,
                        remarks
                    )
                })
            )
            Spacer(modifier = Modifier.height(8.dp))
            OutlinedTextField(
                value = acRegOrCompSN,
                onValueChange = { acRegOrCompSN = it },
                label = { Text("A/C Reg or Comp S/N") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    applyFilters(
                        onApplyFilters,
                        onNavigateBack,
                        dateFrom,
                        dateTo,
                        location,
                        aircraft,
                        typeOfMaintenance,
                        taskTypes,
                        engineOrComponentType,
                        acRegOrCompSN,
                        privilegeUsed,
                        activityTypes,
                        ataChapter,
                        operationPerformed,
                        timeHrs,
                        maintenanceRecordRef,
                        remarks
                    )
                })
            )
            Spacer(modifier = Modifier.height(8.dp))
            OutlinedTextField(
                value = privilegeUsed,
                onValueChange = { privilegeUsed = it },
                label = { Text("Privilege Used") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    applyFilters(
                        onApplyFilters,
                        onNavigateBack,
                        dateFrom,
                        dateTo,
                        location,
                        aircraft,
                        typeOfMaintenance,
                        taskTypes,
                        engineOrComponentType,
                        acRegOrCompSN,
                        privilegeUsed,
                        activityTypes,
                        ataChapter,
                        operationPerformed,
                        timeHrs,
                        maintenanceRecordRef,
                        remarks
                    )
                })
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Parsed the same way as Task Types when applied; a trailing comma, as in "X,", yields
            // just ["X"].
            OutlinedTextField(
                value = activityTypes,
                onValueChange = { activityTypes = it },
                label = { Text("Activity Types (comma separated)") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    applyFilters(
                        onApplyFilters,
                        onNavigateBack,
                        dateFrom,
                        dateTo,
                        location,
                        aircraft,
                        typeOfMaintenance,
                        taskTypes,
                        engineOrComponentType,
                        acRegOrCompSN,
                        privilegeUsed,
                        activityTypes,
                        ataChapter,
                        operationPerformed,
                        timeHrs,
                        maintenanceRecordRef,
                        remarks
                    )
                })
            )
            Spacer(modifier = Modifier.height(8.dp))
            // Kept as text, so a chapter typed with leading zeros or letters is passed on exactly
            // as entered.
            OutlinedTextField(
                value = ataChapter,
                onValueChange = { ataChapter = it },
                label = { Text("ATA Chapter") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    applyFilters(
                        onApplyFilters,
                        onNavigateBack,
                        dateFrom,
                        dateTo,
                        location,
                        aircraft,
                        typeOfMaintenance,
                        taskTypes,
                        engineOrComponentType,
                        acRegOrCompSN,
                        privilegeUsed,
                        activityTypes,
                        ataChapter,
                        operationPerformed,
                        timeHrs,
                        maintenanceRecordRef,
                        remarks
                    )
                })
            )
            // This 16 dp gap, twice the 8 dp used between the other fields, sets the first eleven
            // criteria apart from the last four.
            Spacer(modifier = Modifier.height(16.dp))

            OutlinedTextField(
                value = operationPerformed,
                onValueChange = { operationPerformed = it },
                label = { Text("Operation Performed") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    applyFilters(
                        onApplyFilters,
                        onNavigateBack,
                        dateFrom,
                        dateTo,
                        location,
                        aircraft,
                        typeOfMaintenance,
                        taskTypes,
                        engineOrComponentType,
                        acRegOrCompSN,
                        privilegeUsed,
                        activityTypes,
                        ataChapter,
                        operationPerformed,
                        timeHrs,
                        maintenanceRecordRef,
                        remarks
                    )
                })
            )
            Spacer(modifier = Modifier.height(8.dp))
            OutlinedTextField(
                value = timeHrs,
                onValueChange = { timeHrs = it },
                label = { Text("Time (hrs)") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    applyFilters(
                        onApplyFilters,
                        onNavigateBack,
                        dateFrom,
                        dateTo,
                        location,
                        aircraft,
                        typeOfMaintenance,
                        taskTypes,
                        engineOrComponentType,
                        acRegOrCompSN,
                        privilegeUsed,
                        activityTypes,
                        ataChapter,
                        operationPerformed,
                        timeHrs,
                        maintenanceRecordRef,
                        remarks
                    )
                })
            )
            Spacer(modifier = Modifier.height(8.dp))
            OutlinedTextField(
                value = maintenanceRecordRef,
                onValueChange = { maintenanceRecordRef = it },
                label = { Text("Maintenance Record Ref") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    applyFilters(
                        onApplyFilters,
                        onNavigateBack,
                        dateFrom,
                        dateTo,
                        location,
                        aircraft,
                        typeOfMaintenance,
                        taskTypes,
                        engineOrComponentType,
                        acRegOrCompSN,
                        privilegeUsed,
                        activityTypes,
                        ataChapter,
                        operationPerformed,
                        timeHrs,
                        maintenanceRecordRef,
                        remarks
                    )
                })
            )
            Spacer(modifier = Modifier.height(8.dp))
            OutlinedTextField(
                value = remarks,
                onValueChange = { remarks = it },
                label = { Text("Remarks") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = {
                    applyFilters(
                        onApplyFilters,
                        onNavigateBack,
                        dateFrom,
                        dateTo,
                        location,
                        aircraft,
                        typeOfMaintenance,
                        taskTypes,
                        engineOrComponentType,
                        acRegOrCompSN,
                        privilegeUsed,
                        activityTypes,
                        ataChapter,
                        operationPerformed,
                        timeHrs,
                        maintenanceRecordRef,
                        remarks
                    )
                })
            )
            // A wider 16 dp gap separates the button from the last field.
            Spacer(modifier = Modifier.height(16.dp))
            // The explicit apply path passes the same fifteen values as each field's Done action,
            // read from state at click time, so the result does not depend on which way the user
            // applies.
            Button(
                onClick = {
                    applyFilters(
                        onApplyFilters,
                        onNavigateBack,
                        dateFrom,
                        dateTo,
                        location,
                        aircraft,
                        typeOfMaintenance,
                        taskTypes,
                        engineOrComponentType,
                        acRegOrCompSN,
                        privilegeUsed,
                        activityTypes,
                        ataChapter,
                        operationPerformed,
                        timeHrs,
                        maintenanceRecordRef,
                        remarks
                    )
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Apply Filters")
            }
        }
    }
}

/**
 * Clear does not reset the on-screen states; it only sends a default-constructed TaskFilter and
 * leaves, so whatever TaskFilter() holds by default becomes the caller's filter. The callback runs
 * before navigation, matching applyFilters, so the caller receives the new filter before the
 * navigate-back request is made.
 */
private fun clearAndApplyFilters(onApplyFilters: (TaskFilter) -> Unit, onNavigateBack: () -> Unit) {
    onApplyFilters(TaskFilter())
    onNavigateBack()
}

// Comma-separated list fields are split, trimmed and stripped of empty entries.
private fun applyFilters(
    onApplyFilters: (TaskFilter) -> Unit,
    onNavigateBack: () -> Unit,
    dateFrom: String,
    dateTo: String,
    location: String,
    aircraft: String,
    typeOfMaintenance: String,
    taskTypes: String,
    engineOrComponentType: String,
    acRegOrCompSN: String,
    privilegeUsed: String,
    activityTypes: String,
    ataChapter: String,
    operationPerformed: String,
    timeHrs: String,
    maintenanceRecordRef: String,
    remarks: String
) {
    // Each plain field is copied as typed, so an empty box gives an empty string rather than null,
    // and surrounding spaces stay. Only taskTypes and activityTypes are converted: splitting "" on
    // "," yields one empty element, which the isNotEmpty step drops, giving an empty list, while
    // "a, b" yields ["a", "b"] after trimming.
    val taskFilter = TaskFilter(
        dateFrom = dateFrom,
        dateTo = dateTo,
        location = location,
        aircraft = aircraft,
        typeOfMaintenance = typeOfMaintenance,
        taskTypes = taskTypes.split(",").map { it.trim() }.filter { it.isNotEmpty() },
        engineOrComponentType = engineOrComponentType,
        acRegOrCompSN = acRegOrCompSN,
        privilegeUsed = privilegeUsed,
        activityTypes = activityTypes.split(",").map { it.trim() }.filter { it.isNotEmpty() },
        ataChapter = ataChapter,
        operationPerformed = operationPerformed,
        timeHrs = timeHrs,
        maintenanceRecordRef = maintenanceRecordRef,
        remarks = remarks
    )
    // The filter is delivered first and navigation is requested second; both are plain calls made
    // in this order from the click or keyboard action that triggered the apply.
    onApplyFilters(taskFilter)
    onNavigateBack()
}

// The same applyFilters on the field states, read when it is called.
internal fun applyFilters(
    onApplyFilters: (TaskFilter) -> Unit,
    onNavigateBack: () -> Unit,
    dateFrom: MutableState<String>, dateTo: MutableState<String>, location: MutableState<String>,
    aircraft: MutableState<String>, typeOfMaintenance: MutableState<String>, taskTypes: MutableState<String>,
    engineOrComponentType: MutableState<String>, acRegOrCompSN: MutableState<String>,
    privilegeUsed: MutableState<String>, activityTypes: MutableState<String>, ataChapter: MutableState<String>,
    operationPerformed: MutableState<String>, timeHrs: MutableState<String>,
    maintenanceRecordRef: MutableState<String>, remarks: MutableState<String>
): Unit = applyFilters(
    onApplyFilters, onNavigateBack, dateFrom.value, dateTo.value, location.value, aircraft.value,
    typeOfMaintenance.value, taskTypes.value, engineOrComponentType.value, acRegOrCompSN.value,
    privilegeUsed.value, activityTypes.value, ataChapter.value, operationPerformed.value,
    timeHrs.value, maintenanceRecordRef.value, remarks.value
)

// Field setters and readers the form's change and apply actions call.
internal fun setDateFrom(state: MutableState<String>, value: String) { state.value = value }
/**
 * Each setter writes into the given state; because this is Compose snapshot state, any composition
 * that read it is scheduled to recompose. Setters exist only for some criteria, and the composable
 * itself changes its fields through the onValueChange lambdas that assign the delegated variables.
 */
internal fun setDateTo(state: MutableState<String>, value: String) { state.value = value }
internal fun setPrivilegeUsed(state: MutableState<String>, value: String) { state.value = value }
internal fun setActivityTypes(state: MutableState<String>, value: String) { state.value = value }
internal fun setAtaChapter(state: MutableState<String>, value: String) { state.value = value }
internal fun setOperationPerformed(state: MutableState<String>, value: String) { state.value = value }
internal fun setTimeHrs(state: MutableState<String>, value: String) { state.value = value }
internal fun setMaintenanceRecordRef(state: MutableState<String>, value: String) { state.value = value }
internal fun setRemarks(state: MutableState<String>, value: String) { state.value = value }
/**
 * Each reader returns the state's current value; when called during composition the read is also
 * recorded, so that composition recomposes when the value changes. The MutableState overload of
 * applyFilters performs the same fifteen reads at once when it is called.
 */
internal fun readDateFrom(state: MutableState<String>): String = state.value
internal fun readDateTo(state: MutableState<String>): String = state.value
internal fun readLocation(state: MutableState<String>): String = state.value
internal fun readAircraft(state: MutableState<String>): String = state.value
internal fun readTypeOfMaintenance(state: MutableState<String>): String = state.value
internal fun readTaskTypes(state: MutableState<String>): String = state.value
internal fun readEngineOrComponentType(state: MutableState<String>): String = state.value
internal fun readAcRegOrCompSN(state: MutableState<String>): String = state.value
internal fun readPrivilegeUsed(state: MutableState<String>): String = state.value
internal fun readActivityTypes(state: MutableState<String>): String = state.value
internal fun readAtaChapter(state: MutableState<String>): String = state.value
internal fun readOperationPerformed(state: MutableState<String>): String = state.value
internal fun readTimeHrs(state: MutableState<String>): String = state.value
internal fun readMaintenanceRecordRef(state: MutableState<String>): String = state.value
internal fun readRemarks(state: MutableState<String>): String = state.value
