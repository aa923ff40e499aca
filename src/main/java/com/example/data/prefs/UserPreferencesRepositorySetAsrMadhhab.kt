/*
 * Stores the madhhab as its enum constant name, so renaming a constant changes the string that
 * gets written.
 */
package com.example.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

import com.example.domain.prayer.AsrMadhhab

/** Persist the madhhab used for the Asr shadow ratio. */
internal suspend fun setAsrMadhhab(prefs: MutablePreferences, madhhab: AsrMadhhab) {
    prefs[UserPreferencesRepository.Keys.ASR_MADHHAB] = madhhab.name
}
