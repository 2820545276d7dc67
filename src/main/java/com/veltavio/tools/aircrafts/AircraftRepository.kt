/*
 * Reads and searches aircraft through the Room DAO and seeds the table from a bundled text asset.
 * Seeding parses the whole file into memory first, then inserts it in batches on the IO
 * dispatcher.
 */
package com.veltavio.tools.aircrafts

import android.content.Context
import com.veltavio.tools.data.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AircraftRepository(private val context: Context) {
    private val aircraftDao: AircraftDao = AppDatabase.getDatabase(context).aircraftDao()

    suspend fun getAllAircrafts(): List<Aircraft> {
        return aircraftDao.getAllAircrafts()
    }

    suspend fun searchAircrafts(query: String): List<Aircraft> {
        return aircraftDao.searchAircrafts(query)
    }

    /**
     * Batches of 1000 turn 2500 rows into inserts of 1000, 1000 and 500; if one batch throws,
     * earlier batches stay stored and later ones never run.
     */
    suspend fun populateAircrafts() {
        withContext(Dispatchers.IO) {
            val aircraftsFromFile = loadAircraftsFromFile(context)

            aircraftsFromFile.chunked(1000).forEach { chunk ->
                aircraftDao.insertAllAircrafts(chunk)
            }
        }
    }
    companion object {
        fun loadAircraftsFromFile(context: Context): List<Aircraft> {
            // useLines closes the asset stream after the lines are collected.
            return context.assets.open("aircrafts.txt").bufferedReader().useLines { lines ->
                lines.mapNotNull { line ->
                    val parts = line.split("|")
                    // Only lines with exactly one "|" are kept, for example "Airbus|A320" becomes
                    // manufacturer Airbus, model A320, and no whitespace is trimmed.
                    if (parts.size == 2) {
                        Aircraft(parts[0], parts[1])
                    } else {
                        null // Ignore invalid lines
                    }
                }.toList()
            }
        }
    }
}
