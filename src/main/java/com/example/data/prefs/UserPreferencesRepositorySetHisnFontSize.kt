/*
 * Clamps the requested size to 18 through 44 before storing it, so 12 becomes 18 and 50 becomes
 * 44.
 */
package com.example.data.prefs

import androidx.datastore.preferences.core.MutablePreferences
import com.example.ui.hisn.HisnUiState

/** Hisn al-Muslim dhikr text size in sp, clamped to a readable range. */
internal suspend fun setHisnFontSize(prefs: MutablePreferences, sizeSp: Int) {
    prefs[UserPreferencesRepository.Keys.HISN_FONT_SIZE] = sizeSp.coerceIn(HisnUiState.MIN_FONT_SIZE_SP, HisnUiState.MAX_FONT_SIZE_SP)
}
