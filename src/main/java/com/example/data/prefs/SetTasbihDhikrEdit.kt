/*
 * Builds a DataStore edit block that stores the given dhikr id as is.
 */
package com.example.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun setTasbihDhikrEdit(dhikrId: String): suspend (MutablePreferences) -> Unit = { prefs ->
    prefs[UserPreferencesRepository.Keys.TASBIH_DHIKR_ID] = dhikrId
}
