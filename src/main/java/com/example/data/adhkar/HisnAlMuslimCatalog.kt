/*
 * Holds the fixed morning and evening adhkar lists shown by the hisn screen. Ids are unique across
 * both lists, because HisnViewModel keys its per-dhikr counts by id alone.
 */
package com.example.data.adhkar

object HisnAlMuslimCatalog {

    private const val AYAT_AL_KURSI =
        "أعوذ بالله من الشيطان الرجيم: اللَّهُ لَا إِلَٰهَ إِلَّا هُوَ الْحَيُّ الْقَيُّومُ، لَا تَأْخُذُهُ سِنَةٌ وَلَا نَوْمٌ، " +
            "لَهُ مَا فِي السَّمَاوَاتِ وَمَا فِي الْأَرْضِ، مَنْ ذَا الَّذِي يَشْفَعُ عِنْدَهُ إِلَّا بِإِذْنِهِ، " +
            "يَعْلَمُ مَا بَيْنَ أَيْدِيهِمْ وَمَا خَلْفَهُمْ، وَلَا يُحِيطُونَ بِشَيْءٍ مِنْ عِلْمِهِ إِلَّا بِمَا شَاءَ، " +
            "وَسِعَ كُرْسِيُّهُ السَّمَاوَاتِ وَالْأَرْضَ، وَلَا يَئُودُهُ حِفْظُهُمَا، وَهُوَ الْعَلِيُّ الْعَظِيمُ"

    private const val MUAWWIDHAT =
        "قُلْ هُوَ اللَّهُ أَحَدٌ ۞ اللَّهُ الصَّمَدُ ۞ لَمْ يَلِدْ وَلَمْ يُولَدْ ۞ وَلَمْ يَكُنْ لَهُ كُفُوًا أَحَدٌ\n" +
            "قُلْ أَعُوذُ بِرَبِّ الْفَلَقِ ۞ مِنْ شَرِّ مَا خَلَقَ ۞ وَمِنْ شَرِّ غَاسِقٍ إِذَا وَقَبَ ۞ " +
            "وَمِنْ شَرِّ النَّفَّاثَاتِ فِي الْعُقَدِ ۞ وَمِنْ شَرِّ حَاسِدٍ إِذَا حَسَدَ\n" +
            "قُلْ أَعُوذُ بِرَبِّ النَّاسِ ۞ مَلِكِ النَّاسِ ۞ إِلَٰهِ النَّاسِ ۞ مِنْ شَرِّ الْوَسْوَاسِ الْخَنَّاسِ ۞ " +
            "الَّذِي يُوَسْوِسُ فِي صُدُورِ النَّاسِ ۞ مِنَ الْجِنَّةِ وَالنَّاسِ"

    private const val SAYYID_AL_ISTIGHFAR =
        "اللَّهُمَّ أَنْتَ رَبِّي لَا إِلَٰهَ إِلَّا أَنْتَ، خَلَقْتَنِي وَأَنَا عَبْدُكَ، وَأَنَا عَلَى عَهْدِكَ وَوَعْدِكَ مَا اسْتَطَعْتُ، " +
            "أَعُوذُ بِكَ مِنْ شَرِّ مَا صَنَعْتُ، أَبُوءُ لَكَ بِنِعْمَتِكَ عَلَيَّ، وَأَبُوءُ بِذَنْبِي فَاغْفِرْ لِي، " +
            "فَإِنَّهُ لَا يَغْفِرُ الذُّنُوبَ إِلَّا أَنْتَ"

    val morningAdhkar: List<DhikrEntry> = listOf(
        DhikrEntry(
            id = "morning_ayat_al_kursi",
            category = AdhkarCategory.MORNING,
            titleAr = "آية الكرسي",
            arabicText = AYAT_AL_KURSI,
            targetCount = 1,
            referenceAr = "البقرة: ٢٥٥ — رواه الحاكم",
            virtueAr = "من قالها حين يصبح أُجير من الجن حتى يمسي"
        ),
        DhikrEntry(
            id = "morning_muawwidhat",
            category = AdhkarCategory.MORNING,
            titleAr = "المعوذات",
            arabicText = MUAWWIDHAT,
            targetCount = 3,
            referenceAr = "رواه أبو داود والترمذي",
            virtueAr = "من قالها ثلاث مرات حين يصبح وحين يمسي كفته من كل شيء"
        ),
        DhikrEntry(
            id = "morning_asbahna",
            category = AdhkarCategory.MORNING,
            titleAr = "أصبحنا وأصبح الملك لله",
            arabicText = "أَصْبَحْنَا وَأَصْبَحَ الْمُلْكُ لِلَّهِ، وَالْحَمْدُ لِلَّهِ، لَا إِلَٰهَ إِلَّا اللَّهُ وَحْدَهُ لَا شَرِيكَ لَهُ، " +
                "لَهُ الْمُلْكُ وَلَهُ الْحَمْدُ وَهُوَ عَلَى كُلِّ شَيْءٍ قَدِيرٌ، رَبِّ أَسْأَلُكَ خَيْرَ مَا فِي هَٰذَا الْيَوْمِ وَخَيْرَ مَا بَعْدَهُ، " +
                "وَأَعُوذُ بِكَ مِنْ شَرِّ مَا فِي هَٰذَا الْيَوْمِ وَشَرِّ مَا بَعْدَهُ",
            targetCount = 1,
            referenceAr = "رواه مسلم",
            virtueAr = "كان النبي ﷺ يقوله إذا أصبح"
        ),
        DhikrEntry(
            id = "morning_sayyid_al_istighfar",
            category = AdhkarCategory.MORNING,
            titleAr = "سيد الاستغفار",
            arabicText = SAYYID_AL_ISTIGHFAR,
            targetCount = 1,
            referenceAr = "رواه البخاري",
            virtueAr = "من قاله موقنًا به حين يصبح فمات من يومه قبل أن يمسي فهو من أهل الجنة"
        ),
        DhikrEntry(
            id = "morning_bismillah",
            category = AdhkarCategory.MORNING,
            titleAr = "بسم الله الذي لا يضر مع اسمه شيء",
            arabicText = "بِسْمِ اللَّهِ الَّذِي لَا يَضُرُّ مَعَ اسْمِهِ شَيْءٌ فِي الْأَرْضِ وَلَا فِي السَّمَاءِ وَهُوَ السَّمِيعُ الْعَلِيمُ",
            targetCount = 3,
            referenceAr = "رواه أبو داود والترمذي",
            virtueAr = "من قالها ثلاثًا إذا أصبح لم يضره شيء حتى يمسي"
        ),
        DhikrEntry(
            id = "morning_subhanallah_bihamdihi",
            category = AdhkarCategory.MORNING,
            titleAr = "سبحان الله وبحمده",
            arabicText = "سُبْحَانَ اللَّهِ وَبِحَمْدِهِ",
            targetCount = 100,
            referenceAr = "رواه مسلم",
            virtueAr = "لم يأت أحد يوم القيامة بأفضل مما جاء به إلا أحد قال مثل ما قال أو زاد عليه"
        )
    )

    val eveningAdhkar: List<DhikrEntry> = listOf(
        DhikrEntry(
            id = "evening_ayat_al_kursi",
            category = AdhkarCategory.EVENING,
            titleAr = "آية الكرسي",
            arabicText = AYAT_AL_KURSI,
            targetCount = 1,
            referenceAr = "البقرة: ٢٥٥ — رواه الحاكم",
            virtueAr = "من قالها حين يمسي أُجير من الجن حتى يصبح"
        ),
        DhikrEntry(
            id = "evening_muawwidhat",
            category = AdhkarCategory.EVENING,
            titleAr = "المعوذات",
            arabicText = MUAWWIDHAT,
            targetCount = 3,
            referenceAr = "رواه أبو داود والترمذي",
            virtueAr = "من قالها ثلاث مرات حين يمسي وحين يصبح كفته من كل شيء"
        ),
        DhikrEntry(
            id = "evening_amsayna",
            category = AdhkarCategory.EVENING,
            titleAr = "أمسينا وأمسى الملك لله",
            arabicText = "أَمْسَيْنَا وَأَمْسَى الْمُلْكُ لِلَّهِ، وَالْحَمْدُ لِلَّهِ، لَا إِلَٰهَ إِلَّا اللَّهُ وَحْدَهُ لَا شَرِيكَ لَهُ، " +
                "لَهُ الْمُلْكُ وَلَهُ الْحَمْدُ وَهُوَ عَلَى كُلِّ شَيْءٍ قَدِيرٌ، رَبِّ أَسْأَلُكَ خَيْرَ مَا فِي هَٰذِهِ اللَّيْلَةِ وَخَيْرَ مَا بَعْدَهَا، " +
                "وَأَعُوذُ بِكَ مِنْ شَرِّ مَا فِي هَٰذِهِ اللَّيْلَةِ وَشَرِّ مَا بَعْدَهَا",
            targetCount = 1,
            referenceAr = "رواه مسلم",
            virtueAr = "كان النبي ﷺ يقوله إذا أمسى"
        ),
        DhikrEntry(
            id = "evening_sayyid_al_istighfar",
            category = AdhkarCategory.EVENING,
            titleAr = "سيد الاستغفار",
            arabicText = SAYYID_AL_ISTIGHFAR,
            targetCount = 1,
            referenceAr = "رواه البخاري",
            virtueAr = "من قاله موقنًا به حين يمسي فمات من ليلته فهو من أهل الجنة"
        ),
        DhikrEntry(
            id = "evening_kalimat_tammat",
            category = AdhkarCategory.EVENING,
            titleAr = "أعوذ بكلمات الله التامات",
            arabicText = "أَعُوذُ بِكَلِمَاتِ اللَّهِ التَّامَّاتِ مِنْ شَرِّ مَا خَلَقَ",
            targetCount = 3,
            referenceAr = "رواه أحمد والترمذي",
            virtueAr = "من قالها حين يمسي ثلاث مرات لم تضره حُمَةٌ تلك الليلة"
        ),
        DhikrEntry(
            id = "evening_subhanallah_bihamdihi",
            category = AdhkarCategory.EVENING,
            titleAr = "سبحان الله وبحمده",
            arabicText = "سُبْحَانَ اللَّهِ وَبِحَمْدِهِ",
            targetCount = 100,
            referenceAr = "رواه مسلم",
            virtueAr = "لم يأت أحد يوم القيامة بأفضل مما جاء به إلا أحد قال مثل ما قال أو زاد عليه"
        )
    )

    fun entriesFor(category: AdhkarCategory): List<DhikrEntry> = when (category) {
        AdhkarCategory.MORNING -> morningAdhkar
        AdhkarCategory.EVENING -> eveningAdhkar
    }
}
