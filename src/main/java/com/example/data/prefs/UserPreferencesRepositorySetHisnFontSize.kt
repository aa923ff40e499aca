/*
 * Clamps the requested size to 18 through 44 before storing it, so 12 becomes 18 and 50 becomes
 * 44.
 */
package com.example.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/** Hisn al-Muslim dhikr text size in sp, clamped to a readable range. */
internal suspend fun setHisnFontSize(prefs: MutablePreferences, sizeSp: Int) {
    prefs[UserPreferencesRepository.Keys.HISN_FONT_SIZE] = sizeSp.coerceIn(18, 44)
}
