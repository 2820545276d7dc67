/*
 * Holds the full aircraft list in a state flow and derives a per-manufacturer grouping from it.
 * The list is loaded once at creation and again whenever getAllAircrafts is called.
 */
package com.veltavio.tools.aircrafts

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class AircraftViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = AircraftRepository(application)

    private val _aircrafts = MutableStateFlow<List<Aircraft>>(emptyList())
    val aircrafts: StateFlow<List<Aircraft>> = _aircrafts

    /**
     * Regrouped on every list change; the upstream stays collected for five seconds after the last
     * subscriber leaves, and emptyMap shows until the first grouping.
     */
    val aircraftsByManufacturer: StateFlow<Map<String, List<Aircraft>>> = _aircrafts
        .map { aircraftList ->
            aircraftList.groupBy { it.manufacturer }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())

    init {
        getAllAircrafts()
    }

    /**
     * Each call launches a new load in viewModelScope, which is cancelled when the view model is
     * cleared.
     */
    fun getAllAircrafts() {
        viewModelScope.launch {
            _aircrafts.value = repository.getAllAircrafts()
        }
    }

}
