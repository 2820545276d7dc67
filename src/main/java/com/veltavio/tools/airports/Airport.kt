package com.veltavio.tools.airports

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row per code; inserting an existing code replaces that row.
 */
@Entity(tableName = "Airport")
data class Airport(
    @PrimaryKey
    val code: String,           // Codice IATA (es. "FCO")
    val name: String,           // Nome dell'aeroporto
    val city: String,           // Città
    val country: String,        // Paese
    val timezone: String        // Fuso orario
)
