/*
 * Clamps the size to 18 through 40, a lower ceiling than the Hisn size, so 45 stores 40.
 */
package com.example.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/** Mushaf reading text size in sp. Clamped to a readable range. */
internal suspend fun setQuranFontSize(prefs: MutablePreferences, sizeSp: Int) {
    prefs[UserPreferencesRepository.Keys.QURAN_FONT_SIZE] = sizeSp.coerceIn(18, 40)
}
