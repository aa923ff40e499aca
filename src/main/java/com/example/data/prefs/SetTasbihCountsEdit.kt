/*
 * Builds an edit that writes both tasbih counters together, clamping negatives to zero, so -3 is
 * stored as 0.
 */
package com.example.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

internal fun setTasbihCountsEdit(count: Int, totalCount: Int): suspend (MutablePreferences) -> Unit = { prefs ->
    prefs[UserPreferencesRepository.Keys.TASBIH_COUNT] = count.coerceAtLeast(0)
    prefs[UserPreferencesRepository.Keys.TASBIH_TOTAL_COUNT] = totalCount.coerceAtLeast(0)
}
