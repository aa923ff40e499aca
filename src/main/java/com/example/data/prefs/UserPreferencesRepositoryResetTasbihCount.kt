/*
 * Stores an explicit zero under the tasbih count key rather than removing the key.
 */
package com.example.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/** Reset the tasbih counter back to zero. */
internal suspend fun resetTasbihCount(prefs: MutablePreferences) {
    prefs[UserPreferencesRepository.Keys.TASBIH_COUNT] = 0
}
