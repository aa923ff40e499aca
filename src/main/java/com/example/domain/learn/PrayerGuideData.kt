/*
 * The fixed steps of one prayer unit, one PrayerStep per PrayerPoseType in the enum's order, each
 * with its instructions, its dhikr and a note for each camera angle. LearnPrayerUiState indexes
 * this list, so it is never empty.
 */
package com.example.domain.learn

object PrayerGuideData {

    val steps: List<PrayerStep> = listOf(
        PrayerStep(
            stepNumber = 1,
            poseType = PrayerPoseType.TAKBIR,
            title = "تكبيرة الإحرام",
            subtitle = "بداية الصلاة",
            steps = listOf(
                "قف مستقبلاً القبلة وانوِ الصلاة بقلبك",
                "ارفع يديك حذو منكبيك أو أذنيك",
                "قل: الله أكبر",
            ),
            dhikrTitle = "التكبير",
            dhikrArabic = "اللهُ أكبرُ",
            dhikrNote = "تُقال عند الدخول في الصلاة",
            sideNote = "اليدان مرفوعتان أمام الجسم والظهر مستقيم",
            frontNote = "الكفان مفتوحتان نحو القبلة بمحاذاة الكتفين",
            topNote = "الوجه والقدمان نحو القبلة",
        ),
        PrayerStep(
            stepNumber = 2,
            poseType = PrayerPoseType.QIYAM,
            title = "القيام",
            subtitle = "قراءة الفاتحة",
            steps = listOf(
                "ضع يدك اليمنى على اليسرى فوق الصدر",
                "انظر إلى موضع سجودك",
                "اقرأ الفاتحة ثم ما تيسر من القرآن",
            ),
            dhikrTitle = "دعاء الاستفتاح",
            dhikrArabic = "سبحانك اللهم وبحمدك، وتبارك اسمك، وتعالى جدك، ولا إله غيرك",
            dhikrNote = "يُقال سراً قبل الفاتحة",
            sideNote = "الوقوف معتدل واليدان على الصدر",
            frontNote = "اليمنى فوق اليسرى والقدمان متباعدتان قليلاً",
            topNote = "النظر إلى موضع السجود",
        ),
        PrayerStep(
            stepNumber = 3,
            poseType = PrayerPoseType.RUKU,
            title = "الركوع",
            subtitle = "الانحناء مع استواء الظهر",
            steps = listOf(
                "كبّر وانحنِ حتى يستوي ظهرك",
                "ضع كفيك على ركبتيك",
                "اجعل رأسك بمحاذاة ظهرك",
            ),
            dhikrTitle = "ذكر الركوع",
            dhikrArabic = "سبحان ربي العظيم",
            dhikrNote = "ثلاث مرات",
            sideNote = "الظهر مستوٍ والرأس بمحاذاته",
            frontNote = "الكفان على الركبتين",
            topNote = "الظهر مستقيم من الرأس إلى الحوض",
        ),
        PrayerStep(
            stepNumber = 4,
            poseType = PrayerPoseType.ITIDAL,
            title = "الاعتدال",
            subtitle = "الرفع من الركوع",
            steps = listOf(
                "ارفع رأسك من الركوع",
                "قف مستقيماً حتى تطمئن",
            ),
            dhikrTitle = "ذكر الرفع",
            dhikrArabic = "سمع الله لمن حمده، ربنا ولك الحمد",
            dhikrNote = "تُقال عند الرفع وبعد الاستواء",
            sideNote = "الجسم قائم مستقيم",
            frontNote = "اليدان إلى جانبي الجسم",
            topNote = "الوقوف في موضع القيام نفسه",
        ),
        PrayerStep(
            stepNumber = 5,
            poseType = PrayerPoseType.SUJOOD,
            title = "السجود",
            subtitle = "على الأعضاء السبعة",
            steps = listOf(
                "كبّر واسجد على الجبهة والأنف",
                "ضع الكفين والركبتين وأطراف القدمين على الأرض",
                "أبعد العضدين عن الجنبين",
            ),
            dhikrTitle = "ذكر السجود",
            dhikrArabic = "سبحان ربي الأعلى",
            dhikrNote = "ثلاث مرات",
            sideNote = "الجبهة على الأرض والحوض مرتفع",
            frontNote = "الكفان بمحاذاة الكتفين",
            topNote = "الأعضاء السبعة على الأرض",
        ),
        PrayerStep(
            stepNumber = 6,
            poseType = PrayerPoseType.JULOOS,
            title = "الجلسة بين السجدتين",
            subtitle = "الجلوس مطمئناً",
            steps = listOf(
                "كبّر وارفع رأسك من السجود",
                "اجلس على قدمك اليسرى وانصب اليمنى",
                "ضع يديك على فخذيك ثم اسجد السجدة الثانية",
            ),
            dhikrTitle = "دعاء الجلسة",
            dhikrArabic = "رب اغفر لي، رب اغفر لي",
            dhikrNote = "يُقال بين السجدتين",
            sideNote = "الجلوس على القدم اليسرى",
            frontNote = "اليدان على الفخذين",
            topNote = "القدم اليمنى منصوبة نحو القبلة",
        ),
        PrayerStep(
            stepNumber = 7,
            poseType = PrayerPoseType.TASHAHHUD,
            title = "التشهد",
            subtitle = "الجلوس الأخير",
            steps = listOf(
                "اجلس كما في الجلسة بين السجدتين",
                "أشر بسبابة اليد اليمنى",
                "اقرأ التشهد ثم الصلاة على النبي ﷺ",
            ),
            dhikrTitle = "التشهد",
            dhikrArabic = "التحيات لله والصلوات والطيبات، السلام عليك أيها النبي ورحمة الله وبركاته، " +
                "السلام علينا وعلى عباد الله الصالحين، أشهد أن لا إله إلا الله، " +
                "وأشهد أن محمداً عبده ورسوله",
            dhikrNote = "يُقرأ في الجلوس للتشهد",
            sideNote = "السبابة مرفوعة نحو القبلة",
            frontNote = "اليد اليمنى على الفخذ مع الإشارة بالسبابة",
            topNote = "الجلوس ثابت على الحصير",
        ),
        PrayerStep(
            stepNumber = 8,
            poseType = PrayerPoseType.TASLEEM,
            title = "التسليم",
            subtitle = "الخروج من الصلاة",
            steps = listOf(
                "التفت إلى اليمين وقل السلام",
                "ثم التفت إلى اليسار وقل مثلها",
            ),
            dhikrTitle = "التسليم",
            dhikrArabic = "السلام عليكم ورحمة الله",
            dhikrNote = "مرة عن اليمين ومرة عن اليسار",
            sideNote = "الرأس يلتفت والجسم ثابت",
            frontNote = "الالتفات يميناً ثم يساراً",
            topNote = "الجسم باقٍ نحو القبلة",
        ),
    )
}
