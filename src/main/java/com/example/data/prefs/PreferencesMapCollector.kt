/*
 * Turns each Preferences snapshot into one AppPreferences value and passes it to the downstream
 * collector, so output keeps the source's order and count. Every setting is read by its key from
 * UserPreferencesRepository.Keys, and a missing key falls back to a fixed default. Settings stored
 * as enum names also fall back when the stored name matches no constant. Nothing is kept between
 * snapshots, so each emission depends only on its own snapshot.
 */
package com.example.data.prefs

import androidx.datastore.preferences.core.Preferences
import com.example.domain.prayer.AsrMadhhab
import com.example.domain.prayer.CalculationMethod
import com.example.domain.prayer.PrayerMinuteOffsets
import com.example.ui.theme.ThemeMode
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector that maps Preferences directly to AppPreferences
 */
internal class PreferencesMapCollector(
    private val collector: FlowCollector<AppPreferences>,
    private val repository: UserPreferencesRepository
) : FlowCollector<Preferences> {
    /**
     * Runs in the coroutine that collects the source. The downstream emit at the end suspends
     * until it is handled, so the next snapshot is not mapped before then.
     */
    override suspend fun emit(value: Preferences) {
            val themeName = value[UserPreferencesRepository.Keys.THEME_MODE]
            // valueOf is case-sensitive and throws for an unknown name. runCatching turns that
            // into null, so a name in the wrong case or a constant that no longer exists yields
            // ThemeMode.SYSTEM instead of failing the flow.
            val themeMode = themeName?.let { name ->
                runCatching { ThemeMode.valueOf(name) }.getOrNull()
            } ?: ThemeMode.SYSTEM

            // Defaults apply key by key, so a snapshot holding only LATITUDE still gets the
            // default longitude, city id and name, mixing stored and default values.
            val cityId = value[UserPreferencesRepository.Keys.CITY_ID] ?: "alaimia_mosque"
            val cityName = value[UserPreferencesRepository.Keys.LOCATION_NAME] ?: "مسجد عقبة ابن نافع أهل محمد (العلايمية، معسكر)، الجزائر"
            val latitude = value[UserPreferencesRepository.Keys.LATITUDE] ?: 35.6351
            val longitude = value[UserPreferencesRepository.Keys.LONGITUDE] ?: -0.2173
            val useLiveGps = value[UserPreferencesRepository.Keys.USE_GPS] ?: false

            val calcMethodName = value[UserPreferencesRepository.Keys.CALC_METHOD]
            // Uses the same name-to-enum fallback as the theme: an absent or unmatched name gives
            // CalculationMethod.ALGERIA.
            val calcMethod = calcMethodName?.let { name ->
                runCatching { CalculationMethod.valueOf(name) }.getOrNull()
            } ?: CalculationMethod.ALGERIA

            val madhhabName = value[UserPreferencesRepository.Keys.ASR_MADHHAB]
            val asrMadhhab = madhhabName?.let { name ->
                runCatching { AsrMadhhab.valueOf(name) }.getOrNull()
            } ?: AsrMadhhab.STANDARD

            // Each offset defaults to 0 on its own, so an unset key leaves that prayer unshifted
            // while the others keep their stored values.
            val customOffsets = PrayerMinuteOffsets(
                fajr = value[UserPreferencesRepository.Keys.OFFSET_FAJR] ?: 0,
                sunrise = value[UserPreferencesRepository.Keys.OFFSET_SUNRISE] ?: 0,
                dhuhr = value[UserPreferencesRepository.Keys.OFFSET_DHUHR] ?: 0,
                asr = value[UserPreferencesRepository.Keys.OFFSET_ASR] ?: 0,
                maghrib = value[UserPreferencesRepository.Keys.OFFSET_MAGHRIB] ?: 0,
                isha = value[UserPreferencesRepository.Keys.OFFSET_ISHA] ?: 0
            )

            val adhanEnabled = value[UserPreferencesRepository.Keys.ADHAN_ENABLED] ?: false
            val adhanMinutesBefore = value[UserPreferencesRepository.Keys.ADHAN_MINUTES_BEFORE] ?: 0

            // With nothing stored, the Quran font starts at 26 and the last-read position at surah
            // 1, ayah 1.
            val quranFontSize = value[UserPreferencesRepository.Keys.QURAN_FONT_SIZE] ?: 26
            val reciterId = value[UserPreferencesRepository.Keys.RECITER_ID] ?: "alafasy"
            
            val lastReadSurah = value[UserPreferencesRepository.Keys.LAST_READ_SURAH] ?: 1
            val lastReadAyah = value[UserPreferencesRepository.Keys.LAST_READ_AYAH] ?: 1

            val tasbihCount = value[UserPreferencesRepository.Keys.TASBIH_COUNT] ?: 0
            val tasbihTotalCount = value[UserPreferencesRepository.Keys.TASBIH_TOTAL_COUNT] ?: 0
            // Stored values pass through unchecked, so any Int under TASBIH_TARGET reaches
            // AppPreferences, including 0 or a negative value. Only a missing key gives 33.
            val tasbihTargetCount = value[UserPreferencesRepository.Keys.TASBIH_TARGET] ?: 33
            val tasbihDhikrId = value[UserPreferencesRepository.Keys.TASBIH_DHIKR_ID] ?: "subhanallah"
            // Haptics default to true, unlike the other Boolean flags here, which default to
            // false.
            val tasbihHapticEnabled = value[UserPreferencesRepository.Keys.TASBIH_HAPTIC] ?: true

            val hisnFontSize = value[UserPreferencesRepository.Keys.HISN_FONT_SIZE] ?: 24

            collector.emit(
                AppPreferences(
                    themeMode = themeMode,
                    selectedCityId = cityId,
                    customLocationName = cityName,
                    latitude = latitude,
                    longitude = longitude,
                    useGpsLocation = useLiveGps,
                    calculationMethod = calcMethod,
                    asrMadhhab = asrMadhhab,
                    manualOffsets = customOffsets,
                    adhanNotificationsEnabled = adhanEnabled,
                    adhanMinutesBefore = adhanMinutesBefore,
                    quranFontSizeSp = quranFontSize,
                    selectedReciterId = reciterId,
                    lastReadSurah = lastReadSurah,
                    lastReadAyah = lastReadAyah,
                    tasbihCount = tasbihCount,
                    tasbihTotalCount = tasbihTotalCount,
                    tasbihTarget = tasbihTargetCount,
                    tasbihDhikrId = tasbihDhikrId,
                    tasbihHapticEnabled = tasbihHapticEnabled,
                    hisnFontSizeSp = hisnFontSize
                )
            )
    }
}
