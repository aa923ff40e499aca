/*
 * Names the six daily times in Arabic; only SUNRISE is marked non-obligatory.
 */
package com.example.domain.prayer

enum class PrayerType(val arabicName: String, val isObligatoryPrayer: Boolean) {
    FAJR("الفجر", true),
    SUNRISE("الشروق", false),
    DHUHR("الظهر", true),
    ASR("العصر", true),
    MAGHRIB("المغرب", true),
    ISHA("العشاء", true)
}
