/*
 * Overwrites all five location keys in one call, so the city id, display name, coordinates and GPS
 * flag are replaced together and describe one choice. None of the values is validated here.
 */
package com.example.data.prefs

import androidx.datastore.preferences.core.MutablePreferences

/**
 * Save the user's chosen city (or GPS coordinates) and its city id.
 */
internal suspend fun setLocation(
    prefs: MutablePreferences,
    cityId: String,
    name: String,
    latitude: Double,
    longitude: Double,
    useGps: Boolean
) {
    prefs[UserPreferencesRepository.Keys.CITY_ID] = cityId
    prefs[UserPreferencesRepository.Keys.LOCATION_NAME] = name
    prefs[UserPreferencesRepository.Keys.LATITUDE] = latitude
    prefs[UserPreferencesRepository.Keys.LONGITUDE] = longitude
    prefs[UserPreferencesRepository.Keys.USE_GPS] = useGps
}
