/*
 * Shows one task read from Firebase Realtime Database under the signed-in user's tasks node, with
 * back, edit and delete actions. TaskDetailScreen reads the task once per taskId into remembered
 * state and, while loading, shows a spinner; afterwards it shows a lazy list built from the task's
 * fields. Delete opens a confirmation dialog whose confirm button calls deleteTask, which suspends
 * until the database removal completes and then reports through showMessage and onDeleteTask on
 * the main dispatcher. DisabledTextField renders a labelled value that cannot be edited.
 */
package com.veltavio.tasks

import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.veltavio.DateFormatOption
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TaskDetailScreen(
    taskId: String,
    onNavigateBack: () -> Unit,
    onNavigateToEditTask: (String) -> Unit,
    onDeleteTask: (String) -> Unit,
    database: FirebaseDatabase,
    showMessage: (String) -> Unit,
    currentDateFormat: DateFormatOption
) {
    // Stays null until the read returns, and remains null if the node is absent or the read is
    // cancelled; in either case only the top bar is drawn after loading.
    val task = remember { mutableStateOf<Task?>(null) }
    // Starts true so the first composition shows the spinner; only the two listener callbacks
    // below set it to false.
    val isLoading = remember { mutableStateOf(true) }
    val showDeleteConfirmation = remember { mutableStateOf(false) }
    val showDeleteError = remember { mutableStateOf(false) }
    // The scope is tied to this composition, so a deleteTask coroutine launched from the dialog is
    // cancelled if the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // Function to format the date based on the selected format
    fun formatDate(dateFormat: DateFormatOption, dateString: String): String {
        // Stored dates are expected as yyyy-MM-dd; the output patterns only reorder day, month and
        // year and change the separator to a slash for the two non-ISO options.
        val inputFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd")
        // The when has no else branch, so each new DateFormatOption value needs a pattern here
        // before this compiles.
        val outputFormatter = when (dateFormat) {
            DateFormatOption.YYYY_MM_DD -> DateTimeFormatter.ofPattern("yyyy-MM-dd")
            DateFormatOption.DD_MM_YYYY -> DateTimeFormatter.ofPattern("dd/MM/yyyy")
            DateFormatOption.MM_DD_YYYY -> DateTimeFormatter.ofPattern("MM/dd/yyyy")
        }

        // Any parse failure, including an empty string, falls back to showing the stored text
        // unchanged rather than failing the screen.
        return try {
            val date = LocalDate.parse(dateString, inputFormatter)
            date.format(outputFormatter)
        } catch (_: Exception) {
            // If parsing fails, return the original string
            dateString
        }
    }

    // Load task data
    LaunchedEffect(taskId) {
        // With no signed-in user the effect ends without reading anything.
        val currentUser = Firebase.auth.currentUser ?: return@LaunchedEffect
        // This path matches the one deleteTask removes, so both operate on the same node for a
        // given user and taskId.
        val userTasksRef = database.getReference("users/${currentUser.uid}/tasks/$taskId")

        // A single-value listener reads once and is then detached, so later changes to the task
        // are not shown unless taskId changes or the screen is composed again.
        userTasksRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                // getValue maps the snapshot onto Task and yields null when the node does not
                // exist.
                task.value = snapshot.getValue(Task::class.java)
                isLoading.value = false
            }

            override fun onCancelled(error: DatabaseError) {
                // On cancellation the task stays null, so after loading nothing is drawn below the
                // top bar.
                Log.e("TaskDetailScreen", "Failed to load task $taskId", error.toException())
                isLoading.value = false
            }
        })
    }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Top App Bar with Actions
        TopAppBar(
            title = { Text("Task Details") },
            navigationIcon = {
                IconButton(onClick = onNavigateBack) {
                    Icon(Icons.Default.ArrowBack, contentDescription = "Back")
                }
            },
            actions = {
                IconButton(onClick = { onNavigateToEditTask(taskId) }) {
                    Icon(Icons.Default.Edit, contentDescription = "Edit Task")
                }
                IconButton(onClick = {
                    showDeleteConfirmation.value = true
                }) {
                    Icon(Icons.Default.Delete, contentDescription = "Delete Task")
                }
            }
        )

        // Content
        if (isLoading.value) {
            // Loading state
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        } else {
            // The list is drawn only when a task was actually loaded.
            task.value?.let { taskItem ->
                // Task details
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Most row builders are invoked with the LazyItemScope receiver, while
                    // TaskTypesItem, TaskPrivilegeUsedItem and ActivityTypesItem expose a content
                    // property that is passed directly as the item content.
                    item { DateItem(taskItem, currentDateFormat)(this) }
                    item { LocationItem(taskItem)(this) }
                    item(content = TaskTypesItem(taskItem).content)
                    item { AircraftItem(taskItem)(this) }
                    item { EngineOrComponentTypeItem(taskItem)(this) }
                    item { RegOrSerialItem(taskItem)(this) }
                    item { TypeOfMaintenanceItem(taskItem)(this) }
                    item(content = TaskPrivilegeUsedItem(taskItem).content)
                    item(content = ActivityTypesItem(taskItem).content)
                    item { AtaChapterItem(taskItem)(this) }
                    item { OperationPerformedItem(taskItem)(this) }
                    item { TimeHrsItem(taskItem)(this) }
                    item { MaintenanceRecordRefItem(taskItem)(this) }
                    item { RemarksItem(taskItem)(this) }
                }
            }
        }
    }

    // Delete Confirmation Dialog
    if (showDeleteConfirmation.value) {
        // The dialog closes only when deleteTask calls back through showMessage, which happens
        // after the removal succeeds or fails; if there is no signed-in user, deleteTask returns
        // without calling back and the dialog stays open.
        AlertDialog(
            onDismissRequest = { showDeleteConfirmation.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        deleteTask(
                            database = database,
                            taskId = taskId,
                            scope = coroutineScope,
                            showMessage = { message ->
                                showMessage(message)
                                showDeleteConfirmation.value = false
                            },
                            onDeleteTask = { id ->
                                onDeleteTask(id)
                            }
                        )
                    }
                ) {
                    Text("Delete")
                }
            },
            dismissButton = {
                TextButton(
                    onClick = {
                        showDeleteConfirmation.value = false
                    }
                ) {
                    Text("Cancel")
                }
            },
            title = { Text("Delete Task") },
            text = { Text("Are you sure you want to delete this task? This action cannot be undone.") }
        )
    }

    // Error Dialog
    if (showDeleteError.value) {
        AlertDialog(
            onDismissRequest = { showDeleteError.value = false },
            confirmButton = {
                TextButton(
                    onClick = {
                        showDeleteError.value = false
                    }
                ) {
                    Text("OK")
                }
            },
            title = { Text("Error") },
            text = { Text("Failed to delete task. Please try again later.") }
        )
    }
}

/**
 * Requires a signed-in user and returns silently without one; otherwise it launches the removal in
 * the given scope.
 */
internal fun deleteTask(
    database: FirebaseDatabase,
    taskId: String,
    scope: CoroutineScope,
    showMessage: (String) -> Unit,
    onDeleteTask: (String) -> Unit
) {
    val currentUser = Firebase.auth.currentUser ?: return
    val taskRef = database.getReference("users/${currentUser.uid}/tasks/$taskId")

    scope.launch {
        // The try covers both the suspended removal and the success callbacks, so a failure
        // anywhere in them ends in the catch branch.
        try {
            // Wait until the removal has completed
            suspendCancellableCoroutine<Unit> { continuation ->
                taskRef.removeValue().addOnCompleteListener { result ->
                    if (result.isSuccessful) {
                        continuation.resume(Unit)
                    } else {
                        // Substitutes a generic exception when the task reports failure without
                        // one, so the coroutine still resumes with an error and reaches the catch
                        // branch.
                        continuation.resumeWithException(result.exception ?: Exception("Unknown error"))
                    }
                }
            }
            // Switching to the main dispatcher keeps the callbacks on the main thread whatever
            // dispatcher the passed scope uses.
            withContext(Dispatchers.Main) {
                // The message is sent first, which in TaskDetailScreen also closes the
                // confirmation dialog; onDeleteTask runs after that.
                showMessage("Task deleted successfully")
                onDeleteTask(taskId)
            }
        } catch (e: Exception) {
            withContext(Dispatchers.Main) {
                // If the exception has no message, the text ends with "null".
                showMessage("Failed to delete task: ${e.message}")
            }
            // Logs the full exception after the user has been told.
            Log.e("TaskDetailScreen", "Error in deleteTask", e)
        }
    }
}

// Read-only, disabled text field showing a labelled value
@Composable
fun DisabledTextField(
    label: String,
    value: String
) {
    // Dark gray is used for the text, label, icons and placeholder so the disabled field stays
    // readable instead of taking the faded disabled styling.
    val disabledColor = Color.DarkGray
    val textFieldColors = TextFieldDefaults.colors(
        disabledTextColor = disabledColor,
        disabledContainerColor = Color.Transparent,
        disabledIndicatorColor = Color.Gray.copy(alpha = 0.5f),
        disabledLeadingIconColor = disabledColor,
        disabledTrailingIconColor = disabledColor,
        disabledLabelColor = disabledColor,
        disabledPlaceholderColor = disabledColor
    )

    // Because enabled is false the field cannot take focus or input, and the empty onValueChange
    // means the shown text changes only through the value parameter.
    OutlinedTextField(
        value = value,
        onValueChange = {},
        modifier = Modifier.fillMaxWidth(),
        enabled = false,
        readOnly = true,
        label = { Text(label) },
        colors = textFieldColors
    )
}
