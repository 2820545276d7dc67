package com.veltavio.tasks

import androidx.compose.runtime.MutableState

// Set location filter
internal class SetLocationLambda(
    private val location: MutableState<String>
) : Function1<String, Unit> {
    /**
     * Receives the new text as value and stores it in the location state.
     */
    override fun invoke(value: String) {
        location.value = value
    }
}
