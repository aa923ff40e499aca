/*
 * Saves the method's enum constant name as a string under the calculation method key, replacing
 * any earlier choice.
 */
package com.example.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

import com.example.domain.prayer.CalculationMethod

/** Persist the chosen calculation method by name. */
internal suspend fun setCalculationMethod(prefs: MutablePreferences, method: CalculationMethod) {
    prefs[UserPreferencesRepository.Keys.CALC_METHOD] = method.name
}
