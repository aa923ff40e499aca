/*
 * Holds one day's prayer entries, the next prayer, Arabic dates, qibla bearing and calendar
 * source.
 */
package com.example.domain.prayer

data class PrayerDaySchedule(
    val prayers: List<PrayerTimeEntry>,
    val nextPrayer: PrayerTimeEntry?,
    val hijriDateArabic: String,
    val gregorianDateArabic: String,
    val qiblaBearingDegrees: Double,
    val isFromMosqueCalendar: Boolean = false
)
