/*
 * Profile editor bound to the signed-in user's profile node in the realtime database. On entry it
 * reads the node once, copies the stored fields into local state and converts the stored date of
 * birth into the chosen display format. Edits replace fields in the local copy. Save converts the
 * date back, writes the whole object and reports success or the error text below the button.
 * Nothing is loaded or saved while nobody is signed in.
 */
package com.veltavio.user

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltavio.BackScaffold
import com.veltavio.DateFormatOption
import com.veltavio.tasks.TaskField
import com.veltavio.tasks.formatDate
import com.veltavio.tasks.parseDate
import com.google.firebase.auth.ktx.auth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase

/**
 * Form for users/<uid>/profile, read once on entry. Save writes the whole profile back and shows
 * the outcome below the button.
 */
@Composable
fun ProfileScreen(
    onBack: () -> Unit,
    database: FirebaseDatabase,
    currentDateFormat: DateFormatOption
) {
    // The date of birth is held as typed, in currentDateFormat; the other fields live in profile.
    var profile by remember { mutableStateOf(UserProfile()) }
    // Kept apart from profile because it holds the display form; with a day-first format, a stored
    // 1990-03-07 appears here as 07/03/1990.
    var dateOfBirth by remember { mutableStateOf("") }
    // Stays empty until a save has finished, which keeps the status line hidden.
    var status by remember { mutableStateOf("") }

    LaunchedEffect(Unit) {
        val uid = Firebase.auth.currentUser?.uid ?: return@LaunchedEffect
        // The result arrives asynchronously; if the node is missing, getValue gives null and the
        // empty defaults stay on screen.
        database.getReference("users/$uid/profile").get().addOnSuccessListener { snapshot ->
            snapshot.getValue(UserProfile::class.java)?.let {
                profile = it
                // A missing date is passed to formatDate as an empty string.
                dateOfBirth = formatDate(currentDateFormat, it.dateOfBirth ?: "")
            }
        }
    }

    BackScaffold("Profile", onBack) { paddingValues ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each field updates profile through copy, so the other fields keep their edited
            // values.
            TaskField("Name", profile.name) { profile = profile.copy(name = it) }
            TaskField("Surname", profile.surname) { profile = profile.copy(surname = it) }
            TaskField("Date of Birth", dateOfBirth) { dateOfBirth = it }
            TaskField("License Number", profile.licenseNumber) { profile = profile.copy(licenseNumber = it) }
            TaskField("License Category", profile.licenseCategory) { profile = profile.copy(licenseCategory = it) }
            TaskField("Employer", profile.employer) { profile = profile.copy(employer = it) }
            // Only the date is converted on save: 08/03/1990 typed under a day-first format is
            // written as 1990-03-08, while the other fields go as edited; a failed write shows the
            // exception message.
            Button(
                onClick = {
                    val uid = Firebase.auth.currentUser?.uid ?: return@Button
                    database.getReference("users/$uid/profile")
                        .setValue(profile.copy(dateOfBirth = parseDate(currentDateFormat, dateOfBirth)))
                        .addOnSuccessListener { status = "Profile saved" }
                        .addOnFailureListener { e -> status = "Failed to save profile: ${e.message}" }
                },
                modifier = Modifier.fillMaxWidth()
            ) {
                Text("Save")
            }
            if (status.isNotEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(status)
            }
        }
    }
}
