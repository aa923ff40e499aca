package com.example.domain.prayer

/**
 * مدينة يختارها المستخدم، بإحداثيات ثابتة.
 */
data class CityOption(
    val id: String,            // مفتاح ثابت للمدينة
    val nameAr: String,        // الاسم العربي
    val countryAr: String,     // الدولة بالعربية
    val latitude: Double,
    val longitude: Double,
    val timeZoneId: String,    // معرف المنطقة الزمنية (IANA)
    val recommendedMethod: CalculationMethod = CalculationMethod.MWL,
    val defaultOffsets: PrayerMinuteOffsets = PrayerMinuteOffsets(),
    /** slug المدينة في Mawaqit (اختياري) */
    val mawaqitSlug: String? = null
)
