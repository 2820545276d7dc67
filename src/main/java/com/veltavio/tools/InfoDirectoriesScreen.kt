/*
 * Renders a stateless hub screen with a top bar and three vertically centered buttons, each of
 * which only calls one of the navigation callbacks passed in, so the caller owns all navigation
 * and back handling.
 */
package com.veltavio.tools

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Calculate
import androidx.compose.material.icons.filled.Flight
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.veltavio.ActionButton
import com.veltavio.R

/**
 * Hub screen linking to the airports, aircraft and MEL calculator tools.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InfoDirectoriesScreen(
    onNavigateBack: () -> Unit,
    onNavigateToAirports: () -> Unit,
    onNavigateToAircrafts: () -> Unit,
    onNavigateToMELCalculator: () -> Unit,
) {
    // The Scaffold's inner padding is applied before the extra 16 dp, so the buttons never sit
    // under the top app bar.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.nav_info_directories)) },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        // The auto-mirrored arrow flips in right-to-left layouts; tapping it only
                        // invokes onNavigateBack.
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                }
            )
        }
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Each ActionButton call takes an icon, a localized label and the callback to run; the
            // call order here sets the top-to-bottom order on screen.
            ActionButton(Icons.Default.LocationOn, stringResource(R.string.action_airports), onNavigateToAirports)
            // With Arrangement.Center, the three buttons and these two 16 dp spacers are centered
            // together as one block.
            Spacer(Modifier.height(16.dp))
            ActionButton(Icons.Default.Flight, stringResource(R.string.action_aircrafts), onNavigateToAircrafts)
            Spacer(Modifier.height(16.dp))
            // There is no trailing spacer, so the block's visual center stays on the middle
            // button.
            ActionButton(Icons.Default.Calculate, stringResource(R.string.action_mel_calculator), onNavigateToMELCalculator)
        }
    }
}
