/*
 * Keeps the app's user settings in a Preferences DataStore reached through context.dataStore, and
 * publishes them as one AppPreferences value. Each setter runs a single edit transaction that
 * writes typed entries under fixed keys. Enum settings are stored by their constant name.
 * preferencesFlow rebuilds the whole AppPreferences from the store every time the store changes.
 * It fills a default for any missing key, so callers learn about a write through a new emission
 * rather than from the setter's return.
 */
package com.example.data.prefs

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.example.domain.prayer.AsrMadhhab
import com.example.domain.prayer.CalculationMethod
import com.example.domain.prayer.PrayerType
import com.example.ui.theme.ThemeMode
import kotlinx.coroutines.flow.Flow

/** The process's one Preferences DataStore; every repository instance reads and writes it. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "user_preferences")

class UserPreferencesRepository(private val context: Context) {

    /**
     * These key names and their value types are what sits on disk. Renaming a key, or changing its
     * type, leaves earlier saved values unread, and the flow then reports the default for that
     * setting.
     */
    internal object Keys {
        val THEME_MODE = stringPreferencesKey("theme_mode")
        val CITY_ID = stringPreferencesKey("city_id")
        val LOCATION_NAME = stringPreferencesKey("location_name")
        val LATITUDE = doublePreferencesKey("latitude")
        val LONGITUDE = doublePreferencesKey("longitude")
        val USE_GPS = booleanPreferencesKey("use_gps")
        val CALC_METHOD = stringPreferencesKey("calc_method")
        val ASR_MADHHAB = stringPreferencesKey("asr_madhhab")
        val OFFSET_FAJR = intPreferencesKey("offset_fajr")
        val OFFSET_SUNRISE = intPreferencesKey("offset_sunrise")
        val OFFSET_DHUHR = intPreferencesKey("offset_dhuhr")
        val OFFSET_ASR = intPreferencesKey("offset_asr")
        val OFFSET_MAGHRIB = intPreferencesKey("offset_maghrib")
        val OFFSET_ISHA = intPreferencesKey("offset_isha")
        val ADHAN_ENABLED = booleanPreferencesKey("adhan_enabled")
        val ADHAN_MINUTES_BEFORE = intPreferencesKey("adhan_minutes_before")
        val QURAN_FONT_SIZE = intPreferencesKey("quran_font_size")
        val RECITER_ID = stringPreferencesKey("reciter_id")
        val LAST_READ_SURAH = intPreferencesKey("last_read_surah")
        val LAST_READ_AYAH = intPreferencesKey("last_read_ayah")
        val TASBIH_COUNT = intPreferencesKey("tasbih_count")
        val TASBIH_TOTAL_COUNT = intPreferencesKey("tasbih_total_count")
        val TASBIH_TARGET = intPreferencesKey("tasbih_target")
        val TASBIH_DHIKR_ID = stringPreferencesKey("tasbih_dhikr_id")
        val TASBIH_HAPTIC = booleanPreferencesKey("tasbih_haptic")
        val HISN_FONT_SIZE = intPreferencesKey("hisn_font_size")
    }

    /**
     * Every stored setting mapped through PreferencesMapCollector, whose defaults are those of
     * AppPreferences(), so the first emission matches the UI's initial value.
     */
    val preferencesFlow: Flow<AppPreferences> = PreferencesMapFlow(context.dataStore.data, this)

    suspend fun setThemeMode(mode: ThemeMode) {
        context.dataStore.edit(setThemeModeEdit(mode))
    }

    /**
     * All five location fields are written in one transaction, so an observer never sees a city
     * name paired with another place's coordinates or GPS flag.
     */
    suspend fun setLocation(cityId: String, name: String, latitude: Double, longitude: Double, useGps: Boolean) {
        context.dataStore.edit { setLocation(it, cityId, name, latitude, longitude, useGps) }
    }

    suspend fun setCalculationMethod(method: CalculationMethod) {
        context.dataStore.edit { setCalculationMethod(it, method) }
    }

    suspend fun setAsrMadhhab(madhhab: AsrMadhhab) {
        context.dataStore.edit { setAsrMadhhab(it, madhhab) }
    }

    /**
     * The offset is read, changed and written inside one edit, so the delta adds to the current
     * stored value and two quick calls both take effect; the result is clamped to ±30 minutes.
     */
    suspend fun adjustManualOffset(type: PrayerType, deltaMinutes: Int) {
        context.dataStore.edit { adjustManualOffset(it, type, deltaMinutes) }
    }

    /**
     * Removes the keys; the flow reads a missing offset as 0.
     */
    suspend fun resetManualOffsets() {
        context.dataStore.edit { resetManualOffsets(it) }
    }

    /**
     * The flag and the lead time are written together, so the flow never emits one updated without
     * the other.
     */
    suspend fun setAdhanNotifications(enabled: Boolean, minutesBefore: Int) {
        context.dataStore.edit { setAdhanNotifications(it, enabled, minutesBefore) }
    }

    suspend fun setQuranFontSize(sizeSp: Int) {
        context.dataStore.edit { setQuranFontSize(it, sizeSp) }
    }

    suspend fun setSelectedReciter(reciterId: String) {
        context.dataStore.edit(setSelectedReciterEdit(reciterId))
    }

    /**
     * Surah and ayah are saved in one transaction so the pair always names the same position.
     */
    suspend fun saveLastRead(surahNumber: Int, ayahNumber: Int) {
        context.dataStore.edit { saveLastRead(it, surahNumber, ayahNumber) }
    }

    /**
     * Stores both counts as passed (negatives become 0); any counting is done by the caller, which
     * must supply the new total as well.
     */
    suspend fun setTasbihCounts(count: Int, totalCount: Int) {
        context.dataStore.edit(setTasbihCountsEdit(count, totalCount))
    }

    /**
     * Only the current count is cleared; the running total stays as it was.
     */
    suspend fun resetTasbihCount() {
        context.dataStore.edit { resetTasbihCount(it) }
    }

    suspend fun setTasbihDhikr(dhikrId: String) {
        context.dataStore.edit(setTasbihDhikrEdit(dhikrId))
    }

    /**
     * The target is stored as given.
     */
    suspend fun setTasbihTarget(target: Int) {
        context.dataStore.edit(setTasbihTargetEdit(target))
    }

    suspend fun setTasbihHapticEnabled(enabled: Boolean) {
        context.dataStore.edit(setTasbihHapticEnabledEdit(enabled))
    }

    suspend fun setHisnFontSize(sizeSp: Int) {
        context.dataStore.edit { setHisnFontSize(it, sizeSp) }
    }
}
