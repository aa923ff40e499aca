/*
 * One time of the day's schedule: which prayer, its instant, and the time as shown in the place's
 * time zone.
 */
package com.example.domain.prayer

data class PrayerTimeEntry(
    val type: PrayerType,
    val epochMillis: Long,
    val formattedTime: String
)
