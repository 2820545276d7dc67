/*
 * Shows a signed-in user's screens by reading one shared MutableState<Screen> and rendering the
 * composable that matches its current value. Each child screen gets callbacks that write a new
 * Screen into that same state. A click then triggers recomposition, and the when block picks the
 * next screen. No back stack is kept, so every back callback names its target screen directly.
 * Shared services and the theme and date-format states pass through unchanged, while the task
 * filter is held here so it survives trips between the task list and the filter screen.
 */
package com.veltavio.main

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewmodel.compose.viewModel
import com.veltavio.AboutUsScreen
import com.veltavio.DateFormatOption
import com.veltavio.SettingsScreen
import com.veltavio.SupportScreen
import com.veltavio.ThemeOption
import com.veltavio.subscription.FreeTrialScreen
import com.veltavio.subscription.SubscriptionManager
import com.veltavio.tasks.NewTaskScreen
import com.veltavio.tasks.TaskDetailScreen
import com.veltavio.tasks.TaskFilter
import com.veltavio.tasks.TaskFilterScreen
import com.veltavio.tasks.TaskListScreen
import com.veltavio.tasks.exporter.CsvExporter
import com.veltavio.tasks.exporter.PdfExporter
import com.veltavio.tools.InfoDirectoriesScreen
import com.veltavio.tools.MELCalculatorScreen
import com.veltavio.tools.aircrafts.AircraftRepository
import com.veltavio.tools.aircrafts.AircraftsScreen
import com.veltavio.tools.airports.AirportViewModel
import com.veltavio.tools.airports.AirportsScreen
import com.veltavio.user.MyAccountScreen
import com.veltavio.user.ProfileScreen
import com.veltavio.user.UserPlan
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.launch

/**
 * The caller owns currentScreen, currentTheme and currentDateFormat, so every write made here is
 * seen by the caller and by any other reader of those states.
 */
@Composable
fun AuthenticatedContent(
    database: FirebaseDatabase,
    onSignOutClick: () -> Unit,
    currentScreen: MutableState<Screen>,
    subscriptionManager: SubscriptionManager,
    userId: String,
    showMessage: (String) -> Unit,
    aircraftRepository: AircraftRepository,
    csvExporter: CsvExporter,
    pdfExporter: PdfExporter,
    currentTheme: MutableState<ThemeOption>,
    onThemeChanged: (ThemeOption) -> Unit,
    currentDateFormat: MutableState<DateFormatOption>,
    saveDateFormatPreference: (DateFormatOption) -> Unit,
    updateUserPlan: (UserPlan) -> Unit
) {
    // Kept across recompositions, with null meaning no filter. It is lost if this composable
    // leaves the composition, because remember holds it only for as long as this call site stays
    // composed.
    var taskFilter by remember { mutableStateOf<TaskFilter?>(null) }
    // Coroutines started from this scope are cancelled when this composable leaves the
    // composition, including an upgrade request that is still running.
    val scope = rememberCoroutineScope()

    // Binding the value to a local val lets the branches below read subtype fields such as taskId,
    // currentFilter and onApplyFilter through smart casts.
    when (val screen = currentScreen.value) {
        is Screen.Home -> {
            // Home is the hub that most back callbacks return to. Only the new-task entry builds a
            // Screen that carries the subscriptionManager.
            HomeScreen(
                onAddTaskClick = {
                    currentScreen.value = Screen.NewTask(subscriptionManager)
                },
                onLogbookClick = {
                    currentScreen.value = Screen.TaskList
                },
                onProfileClick = {
                    currentScreen.value = Screen.Profile
                },
                onMyAccountClick = {
                    currentScreen.value = Screen.MyAccount
                },
                onInfoDirectoriesClick = {
                    currentScreen.value = Screen.InfoDirectories
                },
                onAboutUsClick = {
                    currentScreen.value = Screen.AboutUs
                },
                onSettingsClick = {
                    currentScreen.value = Screen.Settings
                },
                onSupportClick = {
                    currentScreen.value = Screen.Support
                }
            )
        }

        is Screen.FreeTrial -> {
            FreeTrialScreen(
                onUpgradeClick = {
                    scope.launch {
                        // Runs the suspend upgrade call inside the composition scope, so it does
                        // not block the UI thread, and checks the Result it returns.
                        val result = subscriptionManager.upgradeToPremium()
                        // On success the message is shown, the plan is raised to PREMIUM and the
                        // user goes Home, in that order. On failure the user stays on this screen
                        // and can retry.
                        if (result.isSuccess) {
                            showMessage("Free trial started successfully!")
                            updateUserPlan(UserPlan.PREMIUM)
                            currentScreen.value = Screen.Home
                        } else {
                            showMessage("Failed to start free trial. Please try again.")
                        }
                    }
                },
                onBack = { currentScreen.value = Screen.Home },
            )
        }

        is Screen.Support -> {
            SupportScreen(
                onBack = { currentScreen.value = Screen.Home },
                showMessage = showMessage
            )
        }

        is Screen.Settings -> {
            // A theme change goes straight to the caller's handler. A date-format change first
            // writes the shared state, so every screen that reads currentDateFormat.value
            // recomposes with the new format, and only then persists it.
            SettingsScreen(
                onBack = { currentScreen.value = Screen.Home },
                currentTheme = currentTheme.value,
                onThemeChanged = onThemeChanged,
                currentDateFormat = currentDateFormat.value,
                onDateFormatChanged = { newFormat: DateFormatOption ->
                    currentDateFormat.value = newFormat
                    saveDateFormatPreference(newFormat)
                }
            )
        }

        is Screen.MELCalculator -> {
            // Back goes to InfoDirectories rather than Home, matching the screen that opens the
            // MEL calculator.
            MELCalculatorScreen(
                onNavigateBack = { currentScreen.value = Screen.InfoDirectories },
                currentDateFormat = currentDateFormat.value
            )
        }

        is Screen.AboutUs -> {
            AboutUsScreen(onBack = { currentScreen.value = Screen.Home })
        }

        is Screen.InfoDirectories -> {
            // Acts as a second hub. Airports, Aircrafts and the MEL calculator all return here on
            // back.
            InfoDirectoriesScreen(
                onNavigateBack = { currentScreen.value = Screen.Home },
                onNavigateToAirports = {
                    currentScreen.value = Screen.Airports
                },
                onNavigateToAircrafts = {
                    currentScreen.value = Screen.Aircrafts
                },
                onNavigateToMELCalculator = {
                    currentScreen.value = Screen.MELCalculator
                }
            )
        }

        is Screen.NewTask -> {
            // viewModel() is scoped to the nearest ViewModelStoreOwner, so this branch and the
            // EditTask branch get the same AirportViewModel instance while that owner lives.
            val viewModel: AirportViewModel = viewModel()
            NewTaskScreen(
                onBack = { currentScreen.value = Screen.Home },
                onShowTaskList = { currentScreen.value = Screen.TaskList },
                airportViewModel = viewModel,
                database = database,
                showMessage = showMessage,
                aircraftRepository = aircraftRepository,
                dateFormat = currentDateFormat.value
            )
        }

        is Screen.MyAccount -> {
            // Sign-out is handed straight to the caller's callback; this function never changes
            // screen on sign-out itself.
            MyAccountScreen(
                onBack = { currentScreen.value = Screen.Home },
                onSignOut = onSignOutClick,
                subscriptionManager = subscriptionManager,
                userId = userId
            )
        }

        is Screen.Airports -> {
            AirportsScreen(
                onBack = { currentScreen.value = Screen.InfoDirectories }
            )
        }

        is Screen.Aircrafts -> {
            AircraftsScreen(
                onBack = { currentScreen.value = Screen.InfoDirectories }
            )
        }

        is Screen.TaskList -> {
            // When the list asks for the filter screen, its current filter is saved locally and
            // its apply callback is stored inside Screen.TaskFilter. This lets the filter screen
            // report back to the list later.
            TaskListScreen(
                onNavigateBack = { currentScreen.value = Screen.Home },
                onNavigateToTaskDetail = { taskId ->
                    currentScreen.value = Screen.TaskDetail(taskId)
                },
                onNavigateToTaskFilter = { currentFilterParam, onApplyFilter ->
                    taskFilter = currentFilterParam
                    currentScreen.value = Screen.TaskFilter(
                        currentFilter = currentFilterParam,
                        onApplyFilter = onApplyFilter
                    )
                },
                filter = taskFilter,
                database = database,
                csvExporter = csvExporter,
                pdfExporter = pdfExporter,
                showMessage = showMessage,
                currentDateFormat = currentDateFormat.value,
            )
        }

        is Screen.TaskFilter -> {
            // Applying a filter saves it locally first, so the list reopens already filtered. It
            // then calls the callback the list stored, and then navigates. Going back without
            // applying keeps the filter that was saved when this screen opened.
            TaskFilterScreen(
                onNavigateBack = { currentScreen.value = Screen.TaskList },
                onApplyFilters = { filter ->
                    taskFilter = filter
                    screen.onApplyFilter(filter)
                    currentScreen.value = Screen.TaskList
                },
                filter = screen.currentFilter
            )
        }

        is Screen.TaskDetail -> {
            // Taken from the smart-cast screen, so it is the id carried by this TaskDetail value.
            val taskId = screen.taskId
            // Both back and delete return to the list. Edit builds an EditTask from the id the
            // detail screen passes up, not from the local taskId.
            TaskDetailScreen(
                taskId = taskId,
                onNavigateBack = { currentScreen.value = Screen.TaskList },
                onNavigateToEditTask = { clickedTaskId ->
                    currentScreen.value = Screen.EditTask(clickedTaskId, subscriptionManager)
                },
                onDeleteTask = { currentScreen.value = Screen.TaskList },
                database = database,
                showMessage = showMessage,
                currentDateFormat = currentDateFormat.value
            )
        }

        is Screen.EditTask -> {
            // The id is captured in the back lambda below, so leaving the editor reopens the
            // detail view of the same task.
            val taskId = screen.taskId
            val viewModel: AirportViewModel = viewModel()
            // The task editor is reused in edit mode by passing taskId. Unlike a new task, back
            // returns to TaskDetail instead of Home, while onShowTaskList still jumps to the list.
            NewTaskScreen(
                taskId = taskId,
                onBack = { currentScreen.value = Screen.TaskDetail(taskId) },
                onShowTaskList = { currentScreen.value = Screen.TaskList },
                airportViewModel = viewModel,
                database = database,
                showMessage = showMessage,
                aircraftRepository = aircraftRepository,
                dateFormat = currentDateFormat.value
            )
        }

        is Screen.Profile -> {
            // The profile reads the current date format, so it recomposes when that shared state
            // changes in Settings.
            ProfileScreen(
                onBack = { currentScreen.value = Screen.Home },
                database = database,
                currentDateFormat = currentDateFormat.value,
            )
        }
    }
}
