package com.veltavio

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/** Theme and date format choices; a choice is handed to its callback at once. */
@Composable
fun SettingsScreen(
    onBack: () -> Unit,
    currentTheme: ThemeOption,
    onThemeChanged: (ThemeOption) -> Unit,
    currentDateFormat: DateFormatOption,
    onDateFormatChanged: (DateFormatOption) -> Unit
) {
    BackScaffold("Settings", onBack) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
        ) {
            Text("Theme", style = MaterialTheme.typography.titleMedium)
            OptionRow("System", currentTheme == ThemeOption.SYSTEM) { onThemeChanged(ThemeOption.SYSTEM) }
            OptionRow("Light", currentTheme == ThemeOption.LIGHT) { onThemeChanged(ThemeOption.LIGHT) }
            OptionRow("Dark", currentTheme == ThemeOption.DARK) { onThemeChanged(ThemeOption.DARK) }
            Spacer(Modifier.height(16.dp))
            Text("Date format", style = MaterialTheme.typography.titleMedium)
            OptionRow("YYYY-MM-DD", currentDateFormat == DateFormatOption.YYYY_MM_DD) { onDateFormatChanged(DateFormatOption.YYYY_MM_DD) }
            OptionRow("DD/MM/YYYY", currentDateFormat == DateFormatOption.DD_MM_YYYY) { onDateFormatChanged(DateFormatOption.DD_MM_YYYY) }
            OptionRow("MM/DD/YYYY", currentDateFormat == DateFormatOption.MM_DD_YYYY) { onDateFormatChanged(DateFormatOption.MM_DD_YYYY) }
        }
    }
}

// The whole row is the click target, so tapping the label selects the option too.
@Composable
private fun OptionRow(label: String, selected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .selectable(selected = selected, onClick = onClick, role = Role.RadioButton)
            .padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        RadioButton(selected = selected, onClick = null)
        Text(label, modifier = Modifier.padding(start = 8.dp))
    }
}
