/*
 * Builds an edit that stores the tasbih target as given, without clamping negative values.
 */
package com.example.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun setTasbihTargetEdit(target: Int): suspend (MutablePreferences) -> Unit = { prefs ->
    prefs[UserPreferencesRepository.Keys.TASBIH_TARGET] = target
}
