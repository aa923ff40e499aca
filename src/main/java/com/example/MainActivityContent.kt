/*
 * Builds the root UI from stored preferences, forces right-to-left layout, and passes the theme
 * mode to both the theme wrapper and the app content.
 */
package com.example

import android.app.Application
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.data.prefs.AppPreferences
import com.example.data.prefs.UserPreferencesRepository
import com.example.ui.theme.RafiqAlSalahTheme

/**
 * Root content: forces right-to-left layout and applies the stored theme mode.
 */
@Composable
fun MainActivityContent() {
    val application = LocalContext.current.applicationContext as Application
    // remember keeps one repository across recompositions instead of creating a new one on every
    // pass.
    val prefsRepo = remember { UserPreferencesRepository(application) }
    // AppPreferences() defaults apply until the flow first emits, and collection pauses while the
    // lifecycle is below STARTED.
    val prefs by prefsRepo.preferencesFlow.collectAsStateWithLifecycle(
        initialValue = AppPreferences()
    )

    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Rtl) {
        RafiqAlSalahTheme(themeMode = prefs.themeMode) {
            // Gets the same themeMode as the theme, so the app can show which mode is active.
            RafiqAlSalahApp(
                application = application,
                prefsRepo = prefsRepo,
                themeMode = prefs.themeMode
            )
        }
    }
}
