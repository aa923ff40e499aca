/*
 * Holds per-prayer minute adjustments, looks one up by prayer type, and combines two sets with
 * plus.
 */
package com.example.domain.prayer

data class PrayerMinuteOffsets(
    val fajr: Int = 0,
    val sunrise: Int = 0,
    val dhuhr: Int = 0,
    val asr: Int = 0,
    val maghrib: Int = 0,
    val isha: Int = 0
) {
    fun forType(type: PrayerType): Int = when (type) {
        PrayerType.FAJR -> fajr
        PrayerType.SUNRISE -> sunrise
        PrayerType.DHUHR -> dhuhr
        PrayerType.ASR -> asr
        PrayerType.MAGHRIB -> maghrib
        PrayerType.ISHA -> isha
    }

    /**
     * Adds field by field, e.g. fajr 2 plus fajr -5 gives -3; sums are not clamped.
     */
    operator fun plus(other: PrayerMinuteOffsets): PrayerMinuteOffsets {
        return PrayerMinuteOffsets(
            fajr = fajr + other.fajr,
            sunrise = sunrise + other.sunrise,
            dhuhr = dhuhr + other.dhuhr,
            asr = asr + other.asr,
            maghrib = maghrib + other.maghrib,
            isha = isha + other.isha
        )
    }
}
