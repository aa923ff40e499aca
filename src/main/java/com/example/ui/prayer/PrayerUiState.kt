/*
 * Immutable state for the prayer-times screen, covering location source, calculation settings,
 * adhan preferences, the day's schedule, countdown display and compass heading.
 */
package com.example.ui.prayer

import com.example.domain.prayer.AsrMadhhab
import com.example.domain.prayer.CalculationMethod
import com.example.domain.prayer.PrayerDaySchedule
import com.example.domain.prayer.PrayerMinuteOffsets

/**
 * Starts from a fixed preset location and coordinates with GPS off; schedule and
 * deviceHeadingDegrees default to null, countdownText to zero time, and adhanMinutesBefore to 0.
 */
data class PrayerUiState(
    val locationName: String = "مسجد عقبة ابن نافع أهل محمد (العلايمية، معسكر)، الجزائر",
    val selectedCityId: String = "alaimia_mosque",
    val isGpsLocation: Boolean = false,
    val isDetectingGps: Boolean = false,
    val gpsMessage: String? = null,
    val latitude: Double = 35.6351,
    val longitude: Double = -0.2173,
    val calculationMethod: CalculationMethod = CalculationMethod.ALGERIA,
    val asrMadhhab: AsrMadhhab = AsrMadhhab.STANDARD,
    val manualOffsets: PrayerMinuteOffsets = PrayerMinuteOffsets(),
    val adhanEnabled: Boolean = false,
    val adhanMinutesBefore: Int = 0,
    val schedule: PrayerDaySchedule? = null,
    val countdownText: String = "00:00:00",
    val countdownProgress: Float = 0f,
    val deviceHeadingDegrees: Float? = null,
    val hasCompassSensor: Boolean = true,
)
