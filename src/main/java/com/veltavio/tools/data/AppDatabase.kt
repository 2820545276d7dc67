package com.veltavio.tools.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.veltavio.tools.aircrafts.Aircraft
import com.veltavio.tools.aircrafts.AircraftDao
import com.veltavio.tools.airports.Airport
import com.veltavio.tools.airports.AirportDao

/** Local store for the airport and aircraft directories, filled from assets on first launch. */
@Database(entities = [Aircraft::class, Airport::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun aircraftDao(): AircraftDao
    abstract fun airportDao(): AirportDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        // One instance per process, built on the application context so no activity is kept.
        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext,
                    AppDatabase::class.java,
                    "maintenance_logbook.db"
                ).build().also { INSTANCE = it }
            }
        }
    }
}
