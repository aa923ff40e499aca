/*
 * Suspending wrapper that saves the chosen theme mode through the repository.
 */
package com.example

import com.example.data.prefs.UserPreferencesRepository
import com.example.ui.theme.ThemeMode

internal suspend fun updateThemeMode(repository: UserPreferencesRepository, mode: ThemeMode) {
    repository.setThemeMode(mode)
}
