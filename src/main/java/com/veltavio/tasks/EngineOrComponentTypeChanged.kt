/*
 * Text-change callback that overwrites the shared engineOrComponentType state with every value it
 * receives; it keeps no text itself, only the holder.
 */
package com.veltavio.tasks

import androidx.compose.runtime.MutableState

private class EngineOrComponentTypeChanged(private val engineOrComponentType: MutableState<String>) :
    Function1<String, Unit> {
    override fun invoke(value: String): Unit {
        setEngineOrComponentType(engineOrComponentType, value)
    }

    private fun setEngineOrComponentType(engineOrComponentType: MutableState<String>, value: String) {
        engineOrComponentType.value = value
    }
}
