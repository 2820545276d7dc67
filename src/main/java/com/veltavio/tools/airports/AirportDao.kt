package com.veltavio.tools.airports

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * searchAirports uses searchQuery as a raw LIKE pattern. Unless the caller adds % wildcards, it
 * matches whole values only.
 */
@Dao
interface AirportDao {

    /**
     * REPLACE overwrites a stored code instead of failing on the duplicate.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAirport(airport: Airport)

    // Inserisci tutti gli aeroporti in un'unica transazione
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAllAirports(airports: List<Airport>)

    // Ottieni tutti gli aeroporti
    @Query("SELECT * FROM Airport ORDER BY name ASC")
    suspend fun getAllAirports(): List<Airport>

    // Cerca aeroporti per nome, codice, fuso orario o città
    @Query("SELECT * FROM Airport WHERE name LIKE :searchQuery OR code LIKE :searchQuery OR timezone LIKE :searchQuery OR city LIKE :searchQuery")
    suspend fun searchAirports(searchQuery: String): List<Airport>

    // Ottieni un aeroporto per codice IATA
    @Query("SELECT * FROM Airport WHERE code = :code LIMIT 1")
    suspend fun getAirportByCode(code: String): Airport?
}
