/*
 * Holds a fixed, in-memory catalog of selectable locations, each with coordinates, a time-zone ID
 * and a CalculationMethod, and serves it through three read-only accessors. The three entries
 * around the Alaimia mosque share one PrayerMinuteOffsets instance, and the first two also carry
 * ALAIMIA_MAWAQIT_SLUG. Every other entry omits those trailing arguments and so takes CityOption's
 * defaults. Nothing here is reassigned after initialization, so repeated calls always see the same
 * list and objects.
 */
package com.example.domain.prayer

object PresetCities {

    /**
     * Passed only to the first two entries; the mascara entry shares the offsets but not this
     * slug.
     */
    const val ALAIMIA_MAWAQIT_SLUG = "zayn-al-abidin-bin-al-husayn-al-alaimia-algeria"

    /**
     * Must stay declared above cities, whose initializer reads it, because object properties
     * initialize in source order. Values are signed, one per time including sunrise, e.g. fajr -3
     * and maghrib 6.
     */
    private val alaimiaOffsets = PrayerMinuteOffsets(
        fajr = -3,
        sunrise = -2,
        dhuhr = -1,
        asr = 2,
        maghrib = 6,
        isha = 2
    )

    /**
     * Built once, when the object is first accessed. Ids are distinct, so findById never has to
     * choose between duplicates; a new entry reusing an existing id would be unreachable through
     * findById.
     */
    private val cities: List<CityOption> = listOf(
        CityOption(
            "alaimia_mosque",
            "مسجد عقبة ابن نافع أهل محمد (العلايمية، معسكر)",
            "الجزائر",
            35.6351,
            -0.2173,
            "Africa/Algiers",
            CalculationMethod.ALGERIA,
            alaimiaOffsets,
            ALAIMIA_MAWAQIT_SLUG
        ),
        CityOption(
            "sig_mascara",
            "سيق (ولاية معسكر)",
            "الجزائر",
            35.5286,
            -0.1939,
            "Africa/Algiers",
            CalculationMethod.ALGERIA,
            alaimiaOffsets,
            ALAIMIA_MAWAQIT_SLUG
        ),
        CityOption(
            "mascara",
            "معسكر",
            "الجزائر",
            35.3966,
            0.1403,
            "Africa/Algiers",
            CalculationMethod.ALGERIA,
            alaimiaOffsets
        ),
        CityOption("algiers", "الجزائر", "الجزائر", 36.7538, 3.0588, "Africa/Algiers", CalculationMethod.ALGERIA),
        CityOption("makkah", "مكة المكرمة", "السعودية", 21.4225, 39.8262, "Asia/Riyadh", CalculationMethod.UMM_AL_QURA),
        CityOption("madinah", "المدينة المنورة", "السعودية", 24.4672, 39.6111, "Asia/Riyadh", CalculationMethod.UMM_AL_QURA),
        CityOption("riyadh", "الرياض", "السعودية", 24.7136, 46.6753, "Asia/Riyadh", CalculationMethod.UMM_AL_QURA),
        CityOption("jeddah", "جدة", "السعودية", 21.4858, 39.1925, "Asia/Riyadh", CalculationMethod.UMM_AL_QURA),
        CityOption("dammam", "الدمام", "السعودية", 26.4207, 50.0888, "Asia/Riyadh", CalculationMethod.UMM_AL_QURA),
        CityOption("cairo", "القاهرة", "مصر", 30.0444, 31.2357, "Africa/Cairo", CalculationMethod.EGYPT),
        CityOption("alexandria", "الإسكندرية", "مصر", 31.2001, 29.9187, "Africa/Cairo", CalculationMethod.EGYPT),
        CityOption("dubai", "دبي", "الإمارات", 25.2048, 55.2708, "Asia/Dubai", CalculationMethod.UMM_AL_QURA),
        CityOption("abudhabi", "أبو ظبي", "الإمارات", 24.4539, 54.3773, "Asia/Dubai", CalculationMethod.UMM_AL_QURA),
        CityOption("doha", "الدوحة", "قطر", 25.2854, 51.5310, "Asia/Qatar", CalculationMethod.UMM_AL_QURA),
        CityOption("kuwait", "مدينة الكويت", "الكويت", 29.3759, 47.9774, "Asia/Kuwait", CalculationMethod.UMM_AL_QURA),
        CityOption("manama", "المنامة", "البحرين", 26.2285, 50.5860, "Asia/Bahrain", CalculationMethod.UMM_AL_QURA),
        CityOption("muscat", "مسقط", "عُمان", 23.5880, 58.3829, "Asia/Muscat", CalculationMethod.UMM_AL_QURA),
        CityOption("amman", "عمّان", "الأردن", 31.9454, 35.9284, "Asia/Amman", CalculationMethod.MWL),
        CityOption("jerusalem", "القدس", "فلسطين", 31.7683, 35.2137, "Asia/Jerusalem", CalculationMethod.MWL),
        CityOption("damascus", "دمشق", "سوريا", 33.5138, 36.2765, "Asia/Damascus", CalculationMethod.MWL),
        CityOption("beirut", "بيروت", "لبنان", 33.8938, 35.5018, "Asia/Beirut", CalculationMethod.MWL),
        CityOption("baghdad", "بغداد", "العراق", 33.3152, 44.3661, "Asia/Baghdad", CalculationMethod.MWL),
        CityOption("sanaa", "صنعاء", "اليمن", 15.3694, 44.1910, "Asia/Aden", CalculationMethod.UMM_AL_QURA),
        CityOption("khartoum", "الخرطوم", "السودان", 15.5007, 32.5599, "Africa/Khartoum", CalculationMethod.EGYPT),
        CityOption("tripoli", "طرابلس", "ليبيا", 32.8872, 13.1913, "Africa/Tripoli", CalculationMethod.EGYPT),
        CityOption("tunis", "تونس", "تونس", 36.8065, 10.1815, "Africa/Tunis", CalculationMethod.MWL),
        CityOption("rabat", "الرباط", "المغرب", 34.0209, -6.8416, "Africa/Casablanca", CalculationMethod.MWL),
        CityOption("casablanca", "الدار البيضاء", "المغرب", 33.5731, -7.5898, "Africa/Casablanca", CalculationMethod.MWL),
        CityOption("istanbul", "إسطنبول", "تركيا", 41.0082, 28.9784, "Europe/Istanbul", CalculationMethod.MWL),
        CityOption("london", "لندن", "المملكة المتحدة", 51.5074, -0.1278, "Europe/London", CalculationMethod.MWL),
        CityOption("paris", "باريس", "فرنسا", 48.8566, 2.3522, "Europe/Paris", CalculationMethod.MWL),
        CityOption("berlin", "برلين", "ألمانيا", 52.5200, 13.4050, "Europe/Berlin", CalculationMethod.MWL),
        CityOption("newyork", "نيويورك", "الولايات المتحدة", 40.7128, -74.0060, "America/New_York", CalculationMethod.ISNA),
        CityOption("toronto", "تورونتو", "كندا", 43.6532, -79.3832, "America/Toronto", CalculationMethod.ISNA),
        CityOption("kualalumpur", "كوالالمبور", "ماليزيا", 3.1390, 101.6869, "Asia/Kuala_Lumpur", CalculationMethod.MWL),
        CityOption("jakarta", "جاكرتا", "إندونيسيا", -6.2088, 106.8456, "Asia/Jakarta", CalculationMethod.MWL)
    )

    /**
     * Returns the same read-only list instance on every call, in declaration order, with the
     * Alaimia mosque entry first.
     */
    fun getCities(): List<CityOption> = cities

    /**
     * Linear scan with exact, case-sensitive matching that returns null for an unknown id, e.g.
     * "Makkah" finds nothing while "makkah" finds the Saudi entry.
     */
    fun findById(id: String): CityOption? = cities.firstOrNull { it.id == id }

    /**
     * Returns the very instance shared by the three entries above, so callers get the same offsets
     * that sig_mascara carries without looking the city up.
     */
    fun getAlaimiaOffsets(): PrayerMinuteOffsets = alaimiaOffsets
}
