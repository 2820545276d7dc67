package com.veltavio.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltavio.ActionButton

/**
 * Main menu. Home is the root screen, so it has no back arrow; system back closes the app.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    onAddTaskClick: () -> Unit,
    onLogbookClick: () -> Unit,
    onProfileClick: () -> Unit,
    onMyAccountClick: () -> Unit,
    onInfoDirectoriesClick: () -> Unit,
    onAboutUsClick: () -> Unit,
    onSettingsClick: () -> Unit,
    onSupportClick: () -> Unit
) {
    Scaffold(
        topBar = { TopAppBar(title = { Text("Home") }) }
    ) { padding ->
        // Scrolls so all eight entries stay reachable on a short screen.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            ActionButton(Icons.Default.Add, "Add Task", onAddTaskClick)
            ActionButton(Icons.AutoMirrored.Filled.List, "Logbook", onLogbookClick)
            ActionButton(Icons.Default.Person, "Profile", onProfileClick)
            ActionButton(Icons.Default.AccountCircle, "My Account", onMyAccountClick)
            ActionButton(Icons.Default.Folder, "Info Directories", onInfoDirectoriesClick)
            ActionButton(Icons.Default.Info, "About Us", onAboutUsClick)
            ActionButton(Icons.Default.Settings, "Settings", onSettingsClick)
            ActionButton(Icons.Default.Email, "Support", onSupportClick)
        }
    }
}
