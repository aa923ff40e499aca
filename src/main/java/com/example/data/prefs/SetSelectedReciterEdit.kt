/*
 * Builds a DataStore edit block that stores the given reciter id unchanged.
 */
package com.example.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun setSelectedReciterEdit(reciterId: String): suspend (MutablePreferences) -> Unit = { prefs ->
    prefs[UserPreferencesRepository.Keys.RECITER_ID] = reciterId
}
