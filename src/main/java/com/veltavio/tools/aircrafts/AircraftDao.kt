/*
 * Room access to the aircrafts table, with one-shot suspend reads and writes and no observable
 * queries.
 */
package com.veltavio.tools.aircrafts

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

@Dao
interface AircraftDao {
    @Insert
    suspend fun insertAircraft(aircraft: Aircraft)

    /**
     * With Room's default conflict strategy, a model already in the table makes this throw and
     * rolls back the whole list.
     */
    @Insert
    suspend fun insertAllAircrafts(aircrafts: List<Aircraft>)

    @Delete
    suspend fun deleteAircraft(aircraft: Aircraft)

    @Query("SELECT * FROM aircrafts")
    suspend fun getAllAircrafts(): List<Aircraft>

    /**
     * Prefix match on either column, so "Boe" matches a manufacturer "Boeing"; SQLite LIKE ignores
     * ASCII case.
     */
    @Query("SELECT * FROM aircrafts WHERE manufacturer LIKE :query || '%' OR model LIKE :query || '%'")
    suspend fun searchAircrafts(query: String): List<Aircraft>
}
