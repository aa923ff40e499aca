/*
 * Holds the fixed list of dhikr presets and the cycle targets offered for them. findById turns a
 * stored id back into a preset, and TasbihUiState uses the first preset as its default selection.
 */
package com.example.ui.tasbih

object TasbihCatalog {
    /**
     * Order matters here, because the first entry is both the fallback in findById and the default
     * selectedDhikr in TasbihUiState, so reordering the list changes both.
     */
    val presets = listOf(
        TasbihDhikr(
            id = "subhanallah",
            arabicText = "سُبْحَانَ اللَّهِ",
            shortLabel = "سبحان الله",
            virtueHint = "تُحَطُّ بِهَا الخَطَايَا وَتُرْفَعُ بِهَا الدَّرَجَات"
        ),
        TasbihDhikr(
            id = "alhamdulillah",
            arabicText = "الْحَمْدُ لِلَّهِ",
            shortLabel = "الحمد لله",
            virtueHint = "تَمْلَأُ الْمِيزَانَ"
        ),
        TasbihDhikr(
            id = "allahuakbar",
            arabicText = "اللَّهُ أَكْبَرُ",
            shortLabel = "الله أكبر",
            virtueHint = "مِنْ أَحَبِّ الْكَلَامِ إِلَى اللَّهِ"
        ),
        TasbihDhikr(
            id = "lailahaillallah",
            arabicText = "لَا إِلَهَ إِلَّا اللَّهُ",
            shortLabel = "لا إله إلا الله",
            virtueHint = "أَفْضَلُ الذِّكْرِ"
        ),
        TasbihDhikr(
            id = "astaghfirullah",
            arabicText = "أَسْتَغْفِرُ اللَّهَ",
            shortLabel = "أستغفر الله",
            virtueHint = "لِلْمَغْفِرَةِ وَتَفْرِيجِ الْهُمُوم"
        ),
        TasbihDhikr(
            id = "subhanallah_bihamdihi",
            arabicText = "سُبْحَانَ اللَّهِ وَبِحَمْدِهِ",
            shortLabel = "سبحان الله وبحمده",
            virtueHint = "كَلِمَةٌ خَفِيفَةٌ عَلَى اللِّسَانِ ثَقِيلَةٌ فِي الْمِيزَان"
        ),
        TasbihDhikr(
            id = "salawat",
            arabicText = "اللَّهُمَّ صَلِّ عَلَى مُحَمَّدٍ",
            shortLabel = "الصلاة على النبي",
            virtueHint = "مَنْ صَلَّى عَلَيَّ وَاحِدَةً صَلَّى اللَّهُ عَلَيْهِ عَشْرًا"
        )
    )

    /** الأهداف المتاحة للدورة — الصفر يعني عداداً حراً بلا هدف */
    val targets = listOf(33, 99, 100, 0)

    /**
     * Ids are compared exactly and are case-sensitive. An unknown id never throws but falls back
     * to the first preset, so findById("x") returns the subhanallah entry.
     */
    fun findById(id: String): TasbihDhikr =
        presets.find { it.id == id } ?: presets.first()
}
