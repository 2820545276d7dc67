/*
 * Stores each incoming text value in the shared aircraft state, replacing the previous value.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState

internal class SetAircraftLambda(private val aircraft: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(value: String) {
        aircraft.value = value
    }
}
