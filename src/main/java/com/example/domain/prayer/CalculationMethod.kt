/*
 * Lists the supported prayer-time calculation methods, each with its Arabic name and its twilight
 * rule: the sun's depression angle for Fajr, and for Isha either an angle or a fixed interval
 * after Maghrib. Constants are stored by name, so renaming one loses saved choices.
 */
package com.example.domain.prayer

enum class CalculationMethod(
    val arabicName: String,
    val fajrAngle: Double,
    val ishaAngle: Double,
    /** Minutes after Maghrib; when above 0 it replaces ishaAngle. */
    val ishaIntervalMinutes: Int = 0
) {
    MWL("رابطة العالم الإسلامي", 18.0, 17.0),
    ISNA("الجمعية الإسلامية لأمريكا الشمالية", 15.0, 15.0),
    EGYPT("الهيئة المصرية العامة للمساحة", 19.5, 17.5),
    UMM_AL_QURA("أم القرى (مكة المكرمة)", 18.5, 0.0, ishaIntervalMinutes = 90),
    ALGERIA("وزارة الشؤون الدينية الجزائرية", 18.0, 17.0)
}
