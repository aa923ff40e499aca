/*
 * Adapts a stream of Preferences snapshots into AppPreferences by collecting the source through a
 * PreferencesMapCollector.
 */
package com.example.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Lightweight [Flow] wrapper that maps Preferences into AppPreferences
 */
internal class PreferencesMapFlow(
    private val source: Flow<Preferences>,
    private val repository: UserPreferencesRepository
) : Flow<AppPreferences> {
    override suspend fun collect(collector: FlowCollector<AppPreferences>) {
        // Each call to collect starts a new collection of the source, so no state is shared
        // between collectors.
        source.collect(PreferencesMapCollector(collector, repository))
    }
}
