/*
 * Turns an MEL category choice into a due date counted from today and shows it as a line of text.
 * The Category B, C and D buttons call calculateMEL directly with a fixed category. Category A
 * opens a dialog where the user types a day count, which is parsed with toIntOrNull and passed on.
 * The screen keeps three pieces of remembered state: whether the dialog is shown, the typed
 * Category A text, and the last result string, which is displayed only when it is non-empty.
 * calculateMEL picks a formatter from the chosen DateFormatOption, adds the category's offset to
 * LocalDate.now(), and returns either a formatted date line or an error message.
 */
package com.veltavio.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.veltavio.ActionButton
import com.veltavio.DateFormatOption
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.threeten.bp.LocalDate
import org.threeten.bp.format.DateTimeFormatter

/**
 * Holds all screen state locally; onNavigateBack is wired to the top bar back icon, and
 * currentDateFormat is passed to every calculateMEL call so each result uses the format in effect
 * when its button is pressed.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MELCalculatorScreen(
    onNavigateBack: () -> Unit,
    currentDateFormat: DateFormatOption
) {
    var showCategoryADialog by remember { mutableStateOf(false) }
    // Raw text of the Cat. A field, kept as a string so empty or partial input can be typed; it is
    // converted to a number only when the dialog is confirmed.
    var categoryA by remember { mutableStateOf("") }
    // Last message from calculateMEL, either a date line or an error text; the empty string means
    // nothing has been calculated yet and keeps the result Text hidden.
    var result by remember { mutableStateOf("") }

    val scrollState = rememberScrollState()

    // Attached to the dialog's text field, so requestFocus only has an effect while the dialog is
    // composed; both the Category A button and the dialog's LaunchedEffect use it.
    val focusRequester = remember { FocusRequester() }

    val coroutineScope = rememberCoroutineScope()

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("MEL Calculator") },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(Icons.Default.ArrowBack, "Back")
                    }
                }
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(scrollState),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                "The Minimum Equipment List (MEL) Calculator helps determine the maximum time an aircraft can operate with specific equipment inoperative. It ensures compliance with safety regulations while maintaining operational flexibility.",
                modifier = Modifier.padding(bottom = 16.dp),
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.bodyMedium
            )

            // Opening the dialog also clears categoryA so the previous entry is not shown again;
            // the 100 ms delay gives the dialog and its focusable field time to be composed before
            // focus is requested.
            ActionButton(
                icon = Icons.Default.Add,
                text = "Category A",
                onClick = { 
                    showCategoryADialog = true
                    categoryA = ""
                    // Request focus for the days field after a short delay
                    coroutineScope.launch {
                        delay(100)
                        focusRequester.requestFocus()
                    }
                }
            )

            // B, C and D need no input and compute at once; the day counts in these labels match
            // the plusDays values in calculateMEL and must be changed together.
            ActionButton(
                icon = Icons.Default.Add,
                text = "Category B (+3 days)",
                onClick = {
                    result = calculateMEL("B", currentDateFormat)
                }
            )

            ActionButton(
                icon = Icons.Default.Add,
                text = "Category C (+10 days)",
                onClick = {
                    result = calculateMEL("C", currentDateFormat)
                }
            )

            ActionButton(
                icon = Icons.Default.Add,
                text = "Category D (+120 days)",
                onClick = {
                    result = calculateMEL("D", currentDateFormat)
                }
            )

            if (result.isNotEmpty()) {
                Text(
                    text = result,
                    style = MaterialTheme.typography.headlineSmall
                )
            }
        }
    }

    if (showCategoryADialog) {
        Dialog(
            onDismissRequest = { showCategoryADialog = false }
        ) {
            Surface(
                modifier = Modifier
                    .wrapContentSize()
                    .padding(16.dp),
                shape = MaterialTheme.shapes.medium,
                color = MaterialTheme.colorScheme.surface
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        "Enter number of days for Cat. A",
                        style = MaterialTheme.typography.titleMedium
                    )

                    // The Number keyboard only shapes typing, so empty or non-numeric text can
                    // still reach toIntOrNull, which yields null, and calculateMEL then returns
                    // its Category A error message.
                    OutlinedTextField(
                        value = categoryA,
                        onValueChange = { categoryA = it },
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRequester(focusRequester),
                        keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Number,
                            imeAction = ImeAction.Done
                        ),
                        keyboardActions = KeyboardActions(onDone = {
                            coroutineScope.launch {
                                // Same computation as the OK button, so Done on the keyboard and
                                // OK behave alike; for example "5" yields today plus 5 days, while
                                // "abc" yields the error text, and the dialog closes in both
                                // cases.
                                result = calculateMEL("A", currentDateFormat, categoryA.toIntOrNull())
                                showCategoryADialog = false
                            }
                        })
                    )

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Cancel only hides the dialog; result and categoryA keep their values
                        // until the next Category A press clears the field.
                        TextButton(
                            onClick = { showCategoryADialog = false }
                        ) {
                            Text("Cancel")
                        }
                        Spacer(Modifier.width(8.dp))
                        Button(
                            onClick = {
                                coroutineScope.launch {
                                    result = calculateMEL("A", currentDateFormat, categoryA.toIntOrNull())
                                    showCategoryADialog = false
                                }
                            }
                        ) {
                            Text("OK")
                        }
                    }
                }
            }
        }

        // Request focus for the days field once the dialog is shown
        val view = LocalView.current

        // Keyed on Unit, so it runs once per appearance of the dialog; it leaves composition when
        // showCategoryADialog becomes false and starts again the next time the dialog is shown.
        LaunchedEffect(Unit) {
            delay(100)

            // Null when the root view has no insets; in that case neither branch below runs and no
            // focus request is made here.
            val imeVisible =
                ViewCompat.getRootWindowInsets(view)?.isVisible(WindowInsetsCompat.Type.ime())

            // If the keyboard is already visible, post the focus request to the view
            if (imeVisible == true) {
                // With the keyboard already up, the request is posted to the view's message queue
                // so it runs after the view's pending work instead of immediately.
                view.post {
                    focusRequester.requestFocus()
                }
            } else if (imeVisible == false) {
                focusRequester.requestFocus()
            }
        }
    }
}

/**
 * Reads the clock through LocalDate.now(), so the same arguments give different dates on different
 * days. Category matching is on exact uppercase strings; for example, a call with "C" and
 * YYYY_MM_DD returns "MEL Cat. C: " followed by today plus 10 days written year-month-day.
 */
fun calculateMEL(category: String, dateFormat: DateFormatOption, days: Int? = null): String {
    val today = LocalDate.now()
    // The when has no else branch, so it compiles only while these three branches cover every
    // DateFormatOption; a new option needs a pattern here.
    val formatter = when(dateFormat) {
        DateFormatOption.YYYY_MM_DD -> DateTimeFormatter.ofPattern("yyyy-MM-dd")
        DateFormatOption.DD_MM_YYYY -> DateTimeFormatter.ofPattern("dd/MM/yyyy")
        DateFormatOption.MM_DD_YYYY -> DateTimeFormatter.ofPattern("MM/dd/yyyy")
    }

    // Both error paths use return inside the when, so the function exits with the message before
    // formatting; for Category A a null days value takes that path, and any category other than A
    // to D gives "Invalid category".
    val resultDate = when (category) {
        "A" -> days?.let { today.plusDays(it.toLong()) }
            ?: return "Please enter a valid number of days for Category A"
        "B" -> today.plusDays(3)
        "C" -> today.plusDays(10)
        "D" -> today.plusDays(120)
        else -> return "Invalid category"
    }

    // The category string is echoed unchanged in front of the formatted date, so the displayed
    // label always matches the button that was pressed.
    return "MEL Cat. $category: ${resultDate.format(formatter)}"
}
