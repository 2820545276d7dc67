/*
 * Initializes Firebase, the ThreeTen time library and analytics at process start, then runs the
 * airport and aircraft repositories' populate steps once on a background coroutine. A private
 * shared-preferences flag, set after both steps return, makes later launches skip them.
 */
package com.veltavio.main

import android.app.Application
import android.content.Context
import com.veltavio.tools.aircrafts.AircraftRepository
import com.veltavio.tools.airports.AirportRepository
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Logger
import com.google.firebase.ktx.Firebase
import com.jakewharton.threetenabp.AndroidThreeTen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainApplication : Application() {
    /**
     * Never cancelled, so it runs work on Dispatchers.Default for the whole process lifetime.
     */
    private val applicationScope = CoroutineScope(Dispatchers.Default)

    override fun onCreate() {
        super.onCreate()

        // Initialize Firebase, logging and the ThreeTen API
        FirebaseDatabase.getInstance().setLogLevel(Logger.Level.DEBUG)
        FirebaseApp.initializeApp(this)
        // Firebase requires this before any other use of the database instance, or it throws.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true)
        AndroidThreeTen.init(this)
        Firebase.analytics

        // Initialize the delayed functions
        delayedInit()
    }

    private fun delayedInit() {
        applicationScope.launch {

            val prefs = getSharedPreferences("app_prefs", Context.MODE_PRIVATE)
            val isDataPopulated = prefs.getBoolean("data_populated", false)

            // If the process dies before the flag is saved, the next launch runs both populate
            // calls again.
            if (!isDataPopulated) {
                val airportRepository = AirportRepository(this@MainApplication)
                val aircraftRepository = AircraftRepository(this@MainApplication)

                airportRepository.populateAirports()
                aircraftRepository.populateAircrafts()

                // apply() saves asynchronously, so the write does not block this coroutine.
                prefs.edit().putBoolean("data_populated", true).apply()
            }
        }
    }
}
