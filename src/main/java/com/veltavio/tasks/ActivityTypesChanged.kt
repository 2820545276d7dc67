package com.veltavio.tasks

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Lambda

/**
 * Stores the text typed into the "activity types" filter field.
 */
private class ActivityTypesChanged20(private val activityTypes: MutableState<String>) : Lambda<Unit>(1),
    Function1<String, Unit> {
    /**
     * Passes the full new field text, together with the captured state holder, to
     * setActivityTypes.
     */
    override fun invoke(it: String) = setActivityTypes(
        activityTypes, it
    )
}
