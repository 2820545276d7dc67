package com.veltavio.tools.airports

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.veltavio.BackScaffold

/**
 * Lists the airports from Room; typing searches name, code, timezone and city anywhere in the text.
 */
@Composable
fun AirportsScreen(onBack: () -> Unit) {
    val viewModel: AirportViewModel = viewModel()
    val airports by viewModel.airports.collectAsState()
    var query by remember { mutableStateOf("") }

    // The view model is shared with NewTaskScreen, whose location search may have left a filtered
    // list behind, so the full list is loaded on entry.
    LaunchedEffect(Unit) {
        viewModel.getAllAirports()
    }

    BackScaffold("Airports", onBack) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
        ) {
            OutlinedTextField(
                value = query,
                onValueChange = {
                    query = it
                    // The DAO takes a raw LIKE pattern, so the text is wrapped to match anywhere.
                    if (it.isBlank()) viewModel.getAllAirports() else viewModel.updateSearchQuery("%$it%")
                },
                label = { Text("Search") },
                modifier = Modifier.fillMaxWidth()
            )
            Spacer(modifier = Modifier.height(8.dp))
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                items(airports, key = { it.code }) { airport ->
                    Column(modifier = Modifier.padding(vertical = 8.dp)) {
                        Text("${airport.code} - ${airport.name}")
                        Text("${airport.city}, ${airport.country}")
                    }
                }
            }
        }
    }
}
