/*
 * Room entity for the aircrafts table; model is the primary key, so each model appears once.
 */
package com.veltavio.tools.aircrafts

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "aircrafts")
data class Aircraft(
    val manufacturer: String,

    @PrimaryKey
    val model: String
)
