/*
 * Stores the adhan toggle and the minutes-before value together, so the interval is overwritten
 * even when notifications are being turned off.
 */
package com.example.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/** Adhan notification master toggle + minutes-before interval. */
internal suspend fun setAdhanNotifications(prefs: MutablePreferences, enabled: Boolean, minutesBefore: Int) {
    prefs[UserPreferencesRepository.Keys.ADHAN_ENABLED] = enabled
    prefs[UserPreferencesRepository.Keys.ADHAN_MINUTES_BEFORE] = minutesBefore
}
