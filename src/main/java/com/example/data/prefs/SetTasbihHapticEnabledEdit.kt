/*
 * Builds a DataStore edit block that saves whether tasbih haptic feedback is enabled.
 */
package com.example.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun setTasbihHapticEnabledEdit(enabled: Boolean): suspend (MutablePreferences) -> Unit = { prefs ->
    prefs[UserPreferencesRepository.Keys.TASBIH_HAPTIC] = enabled
}
