package com.veltavio.tools.airports

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AirportViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = AirportRepository(application)

    // StateFlow per la lista degli aeroporti
    private val _airports = MutableStateFlow<List<Airport>>(emptyList())
    val airports: StateFlow<List<Airport>> get() = _airports

    // StateFlow per la stringa di ricerca
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> get() = _searchQuery

    // The load whose result is still wanted; each new load cancels it, so an older query that
    // finishes last can't overwrite a newer list.
    private var loadJob: Job? = null

    /**
     * airports stays empty until this first load completes.
     */
    init {
        getAllAirports()
    }

    // Recupera tutti gli aeroporti dal database
    fun getAllAirports() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            _airports.value = repository.getAllAirports()
        }
    }

    // Aggiorna la ricerca e filtra gli aeroporti
    fun updateSearchQuery(query: String) {
        _searchQuery.value = query
        // The query goes to the DAO unchanged, so it acts as a raw LIKE pattern.
        searchAirports(query)
    }

    private fun searchAirports(query: String) {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The search result replaces the whole list shown, including the full list from
            // getAllAirports.
            _airports.value = repository.searchAirports(query)
        }
    }
}
