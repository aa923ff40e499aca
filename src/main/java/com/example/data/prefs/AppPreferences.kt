/*
 * Holds all user settings as one immutable value: theme, location and prayer-time calculation
 * choices, adhan notifications, Quran reading position and reciter, tasbih counter state, and font
 * sizes.
 */
package com.example.data.prefs

import com.example.domain.prayer.AsrMadhhab
import com.example.domain.prayer.CalculationMethod
import com.example.domain.prayer.PrayerMinuteOffsets
import com.example.ui.theme.ThemeMode

/**
 * Every field has a default, so AppPreferences() yields a complete initial state. Data class
 * equality and copy() let callers compare settings and change single fields. The tasbih counter
 * starts at 0 with a target of 33.
 */
data class AppPreferences(
    val themeMode: ThemeMode = ThemeMode.SYSTEM,
    val selectedCityId: String = "alaimia_mosque",
    val customLocationName: String = "مسجد عقبة ابن نافع أهل محمد (العلايمية، معسكر)، الجزائر",
    val latitude: Double = 35.6351,
    val longitude: Double = -0.2173,
    val useGpsLocation: Boolean = false,
    val calculationMethod: CalculationMethod = CalculationMethod.ALGERIA,
    val asrMadhhab: AsrMadhhab = AsrMadhhab.STANDARD,
    val manualOffsets: PrayerMinuteOffsets = PrayerMinuteOffsets(),
    val adhanNotificationsEnabled: Boolean = false,
    val adhanMinutesBefore: Int = 0,
    val quranFontSizeSp: Int = 26,
    val selectedReciterId: String = "alafasy",
    val lastReadSurah: Int = 1,
    val lastReadAyah: Int = 1,
    val tasbihCount: Int = 0,
    val tasbihTotalCount: Int = 0,
    val tasbihTarget: Int = 33,
    val tasbihDhikrId: String = "subhanallah",
    val tasbihHapticEnabled: Boolean = true,
    val hisnFontSizeSp: Int = 24
)
