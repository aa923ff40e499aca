/*
 * Writes the surah and ayah numbers as two separate keys in the same MutablePreferences, with no
 * range check here.
 */
package com.example.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/** Save the last-read position (surah + ayah). */
internal suspend fun saveLastRead(prefs: MutablePreferences, surahNumber: Int, ayahNumber: Int) {
    prefs[UserPreferencesRepository.Keys.LAST_READ_SURAH] = surahNumber
    prefs[UserPreferencesRepository.Keys.LAST_READ_AYAH] = ayahNumber
}
