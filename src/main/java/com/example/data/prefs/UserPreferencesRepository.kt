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
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.example.domain.prayer.AsrMadhhab
import com.example.domain.prayer.CalculationMethod
import com.example.domain.prayer.PrayerType
import com.example.ui.theme.ThemeMode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class UserPreferencesRepository(private val context: Context) {

    /**
     * These key names and their value types are what sits on disk. Renaming a key, or changing its
     * type, leaves earlier saved values unread, and the flow then reports the default for that
     * setting.
     */
    private object Keys {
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
     * A stored theme name that matches no ThemeMode constant makes valueOf throw. The catch turns
     * that into the default, so a stored "FOO" reads back as SKY_DARK_BLUE instead of failing the
     * flow.
     */
    val preferencesFlow: Flow<AppPreferences> = context.dataStore.data.map { prefs ->
        val themeName = prefs[Keys.THEME_MODE]
        val theme = try {
            if (themeName != null) ThemeMode.valueOf(themeName) else ThemeMode.SKY_DARK_BLUE
        } catch (e: Exception) {
            ThemeMode.SKY_DARK_BLUE
        }

        // Same pattern as the theme: a missing or unmatched calculation method name yields
        // NORTH_AMERICA.
        val method = try {
            val name = prefs[Keys.CALC_METHOD]
            if (name != null) CalculationMethod.valueOf(name) else CalculationMethod.NORTH_AMERICA
        } catch (e: Exception) {
            CalculationMethod.NORTH_AMERICA
        }

        // A missing or unmatched madhhab name yields SHAFI.
        val madhhab = try {
            val name = prefs[Keys.ASR_MADHHAB]
            if (name != null) AsrMadhhab.valueOf(name) else AsrMadhhab.SHAFI
        } catch (e: Exception) {
            AsrMadhhab.SHAFI
        }

        // Missing entries take fixed defaults. With no saved location, the result is the Mecca
        // coordinates with GPS off. Adhan notifications default to on, 5 minutes before. Reading
        // starts at surah 1, ayah 1, and the tasbih target is 33.
        AppPreferences(
            themeMode = theme,
            cityId = prefs[Keys.CITY_ID] ?: "mecca",
            locationName = prefs[Keys.LOCATION_NAME] ?: "Mecca",
            latitude = prefs[Keys.LATITUDE] ?: 21.423333,
            longitude = prefs[Keys.LONGITUDE] ?: 39.823333,
            useGps = prefs[Keys.USE_GPS] ?: false,
            calculationMethod = method,
            asrMadhhab = madhhab,
            offsetFajr = prefs[Keys.OFFSET_FAJR] ?: 0,
            offsetSunrise = prefs[Keys.OFFSET_SUNRISE] ?: 0,
            offsetDhuhr = prefs[Keys.OFFSET_DHUHR] ?: 0,
            offsetAsr = prefs[Keys.OFFSET_ASR] ?: 0,
            offsetMaghrib = prefs[Keys.OFFSET_MAGHRIB] ?: 0,
            offsetIsha = prefs[Keys.OFFSET_ISHA] ?: 0,
            notificationsEnabled = prefs[Keys.ADHAN_ENABLED] ?: true,
            notificationsMinutesBefore = prefs[Keys.ADHAN_MINUTES_BEFORE] ?: 5,
            quranFontSize = prefs[Keys.QURAN_FONT_SIZE] ?: 24,
            selectedReciterId = prefs[Keys.RECITER_ID] ?: ReciterEdition.DEFAULT_RECITER_ID,
            lastReadSurah = prefs[Keys.LAST_READ_SURAH] ?: 1,
            lastReadAyah = prefs[Keys.LAST_READ_AYAH] ?: 1,
            tasbihCount = prefs[Keys.TASBIH_COUNT] ?: 0,
            tasbihTotalCount = prefs[Keys.TASBIH_TOTAL_COUNT] ?: 0,
            tasbihTarget = prefs[Keys.TASBIH_TARGET] ?: 33,
            tasbihDhikrId = prefs[Keys.TASBIH_DHIKR_ID] ?: "subhanallah",
            tasbihHapticEnabled = prefs[Keys.TASBIH_HAPTIC] ?: true,
            hisnFontSize = prefs[Keys.HISN_FONT_SIZE] ?: 24
        )
    }

    suspend fun setThemeMode(mode: ThemeMode) {
        context.dataStore.edit { it[Keys.THEME_MODE] = mode.name }
    }

    /**
     * All five location fields are written in one transaction, so an observer never sees a city
     * name paired with another place's coordinates or GPS flag.
     */
    suspend fun setLocation(cityId: String, name: String, latitude: Double, longitude: Double, useGps: Boolean) {
        context.dataStore.edit {
            it[Keys.CITY_ID] = cityId
            it[Keys.LOCATION_NAME] = name
            it[Keys.LATITUDE] = latitude
            it[Keys.LONGITUDE] = longitude
            it[Keys.USE_GPS] = useGps
        }
    }

    suspend fun setCalculationMethod(method: CalculationMethod) {
        context.dataStore.edit { it[Keys.CALC_METHOD] = method.name }
    }

    suspend fun setAsrMadhhab(madhhab: AsrMadhhab) {
        context.dataStore.edit { it[Keys.ASR_MADHHAB] = madhhab.name }
    }

    /**
     * The offset is read, changed and written inside one edit, so the delta adds to the current
     * stored value. For example, a stored Fajr offset of 3 with deltaMinutes -5 becomes -2, and
     * with nothing stored yet it becomes -5. Two quick calls both take effect. The value is not
     * limited to any range here.
     */
    suspend fun adjustManualOffset(type: PrayerType, deltaMinutes: Int) {
        context.dataStore.edit { prefs ->
            when (type) {
                PrayerType.FAJR -> prefs[Keys.OFFSET_FAJR] = (prefs[Keys.OFFSET_FAJR] ?: 0) + deltaMinutes
                PrayerType.SUNRISE -> prefs[Keys.OFFSET_SUNRISE] = (prefs[Keys.OFFSET_SUNRISE] ?: 0) + deltaMinutes
                PrayerType.DHUHR -> prefs[Keys.OFFSET_DHUHR] = (prefs[Keys.OFFSET_DHUHR] ?: 0) + deltaMinutes
                PrayerType.ASR -> prefs[Keys.OFFSET_ASR] = (prefs[Keys.OFFSET_ASR] ?: 0) + deltaMinutes
                PrayerType.MAGHRIB -> prefs[Keys.OFFSET_MAGHRIB] = (prefs[Keys.OFFSET_MAGHRIB] ?: 0) + deltaMinutes
                PrayerType.ISHA -> prefs[Keys.OFFSET_ISHA] = (prefs[Keys.OFFSET_ISHA] ?: 0) + deltaMinutes
                // FRIDAY_JUMAH has no key of its own, so it changes the Dhuhr offset, and the two
                // share one value.
                PrayerType.FRIDAY_JUMAH -> prefs[Keys.OFFSET_DHUHR] = (prefs[Keys.OFFSET_DHUHR] ?: 0) + deltaMinutes
            }
        }
    }

    /**
     * Writes explicit zeros rather than removing the keys; the flow reads either case as 0.
     */
    suspend fun resetManualOffsets() {
        context.dataStore.edit { prefs ->
            prefs[Keys.OFFSET_FAJR] = 0
            prefs[Keys.OFFSET_SUNRISE] = 0
            prefs[Keys.OFFSET_DHUHR] = 0
            prefs[Keys.OFFSET_ASR] = 0
            prefs[Keys.OFFSET_MAGHRIB] = 0
            prefs[Keys.OFFSET_ISHA] = 0
        }
    }

    /**
     * The flag and the lead time are written together, so the flow never emits one updated without
     * the other.
     */
    suspend fun setAdhanNotifications(enabled: Boolean, minutesBefore: Int) {
        context.dataStore.edit {
            it[Keys.ADHAN_ENABLED] = enabled
            it[Keys.ADHAN_MINUTES_BEFORE] = minutesBefore
        }
    }

    suspend fun setQuranFontSize(sizeSp: Int) {
        context.dataStore.edit { it[Keys.QURAN_FONT_SIZE] = sizeSp }
    }

    suspend fun setSelectedReciter(reciterId: String) {
        context.dataStore.edit { it[Keys.RECITER_ID] = reciterId }
    }

    /**
     * Surah and ayah are saved in one transaction so the pair always names the same position.
     */
    suspend fun saveLastRead(surahNumber: Int, ayahNumber: Int) {
        context.dataStore.edit {
            it[Keys.LAST_READ_SURAH] = surahNumber
            it[Keys.LAST_READ_AYAH] = ayahNumber
        }
    }

    /**
     * Stores both counts exactly as passed; any counting is done by the caller, which must supply
     * the new total as well.
     */
    suspend fun setTasbihCounts(count: Int, totalCount: Int) {
        context.dataStore.edit {
            it[Keys.TASBIH_COUNT] = count
            it[Keys.TASBIH_TOTAL_COUNT] = totalCount
        }
    }

    /**
     * Only the current count is cleared; the running total stays as it was.
     */
    suspend fun resetTasbihCount() {
        context.dataStore.edit {
            it[Keys.TASBIH_COUNT] = 0
        }
    }

    suspend fun setTasbihDhikr(dhikrId: String) {
        context.dataStore.edit { it[Keys.TASBIH_DHIKR_ID] = dhikrId }
    }

    /**
     * The target is stored as given.
     */
    suspend fun setTasbihTarget(target: Int) {
        context.dataStore.edit { it[Keys.TASBIH_TARGET] = target }
    }

    suspend fun setTasbihHapticEnabled(enabled: Boolean) {
        context.dataStore.edit { it[Keys.TASBIH_HAPTIC] = enabled }
    }

    suspend fun setHisnFontSize(sizeSp: Int) {
        context.dataStore.edit { it[Keys.HISN_FONT_SIZE] = sizeSp }
    }
}
