package com.veltavio.tasks

import androidx.compose.runtime.MutableState

/**
 * Stores the text typed into the "activity types" filter field.
 */
private class ActivityTypesChanged(private val activityTypes: MutableState<String>) : Function1<String, Unit> {
    /**
     * Passes the full new field text, together with the captured state holder, to
     * setActivityTypes.
     */
    override fun invoke(value: String) = setActivityTypes(
        activityTypes, value
    )
}
