/*
 * Removes all six prayer offset keys instead of writing zero to them. Because adjustManualOffset
 * reads a missing key as zero, later nudges start from nothing.
 */
package com.example.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/** Remove every manual offset, returning each prayer time to the calculated value. */
internal suspend fun resetManualOffsets(prefs: MutablePreferences) {
    prefs.remove(UserPreferencesRepository.Keys.OFFSET_FAJR)
    prefs.remove(UserPreferencesRepository.Keys.OFFSET_SUNRISE)
    prefs.remove(UserPreferencesRepository.Keys.OFFSET_DHUHR)
    prefs.remove(UserPreferencesRepository.Keys.OFFSET_ASR)
    prefs.remove(UserPreferencesRepository.Keys.OFFSET_MAGHRIB)
    prefs.remove(UserPreferencesRepository.Keys.OFFSET_ISHA)
}
