package com.veltavio.tools.airports

import android.content.Context
import com.veltavio.tools.data.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AirportRepository(private val context: Context) {
    private val airportDao = AppDatabase.getDatabase(context).airportDao()

    // Recupera tutti gli aeroporti dal database
    suspend fun getAllAirports(): List<Airport> {
        return airportDao.getAllAirports()
    }

    // Cerca aeroporti con un filtro
    suspend fun searchAirports(query: String): List<Airport> {
        return airportDao.searchAirports(query)
    }

    // Popola il database leggendo il file airports.txt
    suspend fun populateAirports() {
        withContext(Dispatchers.IO) {
            val airportList = loadAirportsFromFile(context)
            // The list is inserted in batches of 1000, each its own insert call; e.g. 2,500
            // airports take calls of 1000, 1000 and 500.
            airportList.chunked(1000).forEach { batch ->
                airportDao.insertAllAirports(batch)
            }
        }
    }

    companion object {
        // Legge il file airports.txt dalla cartella assets e lo converte in una lista di oggetti Airport
        fun loadAirportsFromFile(context: Context): List<Airport> {
            val inputStream = context.assets.open("airports.txt")
            // useLines closes the reader afterwards, so toList() must collect every line first.
            return inputStream.bufferedReader().useLines { lines ->
                lines.mapNotNull { line ->
                    val parts = line.split("|")
                    // Lines without exactly five pipe-separated fields, such as blank lines, are
                    // skipped.
                    if (parts.size == 5) { // Assicura che ogni riga abbia 5 parti
                        Airport(
                            code = parts[0],
                            name = parts[1],
                            city = parts[2],
                            country = parts[3],
                            timezone = parts[4]
                        )
                    } else null
                }.toList()
            }
        }
    }
}
