/*
 * Shows the aircraft directory as one scrolling list grouped by manufacturer. The view model
 * exposes the grouped data as a state flow. Collecting it here redraws the list on each new value.
 * Each group adds a header row, followed by one indented row per model, in the order the grouping
 * is iterated.
 */
package com.veltavio.tools.aircrafts

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.veltavio.BackScaffold

/**
 * Lists the aircraft from Room: a header per manufacturer, then its models.
 */
@Composable
fun AircraftsScreen(onBack: () -> Unit) {
    val viewModel: AircraftViewModel = viewModel()
    // The list shows whatever value the flow currently holds, empty or not, and is rebuilt
    // whenever that value changes.
    val aircraftsByManufacturer by viewModel.aircraftsByManufacturer.collectAsState()

    BackScaffold("Aircrafts", onBack) { paddingValues ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
        ) {
            aircraftsByManufacturer.forEach { (manufacturer, aircrafts) ->
                item {
                    Text(
                        manufacturer,
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.padding(top = 16.dp, bottom = 4.dp)
                    )
                }
                // Model rows are given no key, so they are identified by their position within the
                // list.
                items(aircrafts) { aircraft ->
                    Text(aircraft.model, modifier = Modifier.padding(start = 16.dp, top = 4.dp, bottom = 4.dp))
                }
            }
        }
    }
}
