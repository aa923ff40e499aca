/*
 * Adds a signed minute delta to one prayer's manual offset in the given MutablePreferences. The
 * result is kept within plus or minus thirty minutes.
 */
package com.example.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

import com.example.domain.prayer.PrayerType

/**
 * Nudge a single prayer's manual offset by [deltaMinutes], clamped to ±30.
 */
internal suspend fun adjustManualOffset(prefs: MutablePreferences, type: PrayerType, deltaMinutes: Int) {
    val key = when (type) {
        PrayerType.FAJR -> UserPreferencesRepository.Keys.OFFSET_FAJR
        PrayerType.SUNRISE -> UserPreferencesRepository.Keys.OFFSET_SUNRISE
        PrayerType.DHUHR -> UserPreferencesRepository.Keys.OFFSET_DHUHR
        PrayerType.ASR -> UserPreferencesRepository.Keys.OFFSET_ASR
        PrayerType.MAGHRIB -> UserPreferencesRepository.Keys.OFFSET_MAGHRIB
        PrayerType.ISHA -> UserPreferencesRepository.Keys.OFFSET_ISHA
    }

    // A prayer with no stored offset starts from zero.
    val current = prefs[key] ?: 0

    // The clamp is applied after the addition, so 25 plus 10 stores 30 and -28 minus 5 stores -30.
    prefs[key] = (current + deltaMinutes).coerceIn(-30, 30)
}
