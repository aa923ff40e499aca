/*
 * Builds an edit that saves the theme mode as its enum constant name, not its ordinal.
 */
package com.example.data.prefs

import androidx.datastore.preferences.core.MutablePreferences
import com.example.ui.theme.ThemeMode

internal fun setThemeModeEdit(mode: ThemeMode): suspend (MutablePreferences) -> Unit = { prefs ->
    prefs[UserPreferencesRepository.Keys.THEME_MODE] = mode.name
}
