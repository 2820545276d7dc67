package com.veltavio.tasks

import androidx.compose.runtime.MutableState

// Set location filter
internal class SetLocationLambda(
    private val location: MutableState<String>
) : Function1<String, Unit> {
    /**
     * Receives the new text as it and passes it on with the location state.
     */
    override fun invoke(it: String) {
        TaskFilterScreenKt.`TaskFilterScreen$lambda$8`(location, it)
    }
}
