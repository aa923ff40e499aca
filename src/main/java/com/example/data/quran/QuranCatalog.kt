/*
 * Holds fixed in-memory reference data: a list of reciters, a list of 114 surah entries, and a map
 * from surah number to its bundled verse items. All three are built once, when the object is first
 * accessed, and are never changed afterwards. findReciter and findSurahMeta scan their list in
 * order and return the first entry whose id or number matches. An unmatched key does not fail but
 * returns the list's first element, so a caller cannot tell a miss from a real match on that
 * entry. bundledSurahs covers only a few surahs, so callers must handle a missing key.
 */
package com.example.data.quran

/**
 * كتالوج القرآن: بيانات سور القرآن الكريم (الاسم، مكية/مدنية، عدد الآيات)
 * وقائمة القراء، مع نصوص بعض السور المضمّنة في [bundledSurahs].
 */
object QuranCatalog {

    /**
     * Ten entries, each built from four strings: a lowercase ASCII key, two escaped Unicode texts
     * and an ASCII token. findReciter compares each entry's id and keeps the earliest match, so a
     * duplicate id would hide every later entry with that id. Its fallback takes the head of this
     * list, so whichever reciter stays first is also the default for unknown or stale ids. An
     * empty list would make that fallback throw NoSuchElementException instead of returning a
     * reciter.
     */
    val reciters: List<Reciter> = listOf(
        Reciter("alafasy", "\u0645\u0634\u0627\u0631\u064a \u0631\u0627\u0634\u062f \u0627\u0644\u0639\u0641\u0627\u0633\u064a", "\u0645\u0631\u062a\u0644", "Alafasy_128kbps"),
        Reciter("abdul_basit", "\u0639\u0628\u062f \u0627\u0644\u0628\u0627\u0633\u0637 \u0639\u0628\u062f \u0627\u0644\u0635\u0645\u062f", "\u0645\u0631\u062a\u0644", "Abdul_Basit_Murattal_192kbps"),
        Reciter("husary", "\u0645\u062d\u0645\u0648\u062f \u062e\u0644\u064a\u0644 \u0627\u0644\u062d\u0635\u0631\u064a", "\u0645\u0631\u062a\u0644", "Husary_128kbps"),
        Reciter("minshawy", "\u0645\u062d\u0645\u062f \u0635\u062f\u064a\u0642 \u0627\u0644\u0645\u0646\u0634\u0627\u0648\u064a", "\u0645\u0631\u062a\u0644", "Minshawy_Murattal_128kbps"),
        Reciter("sudais", "\u0639\u0628\u062f \u0627\u0644\u0631\u062d\u0645\u0646 \u0627\u0644\u0633\u062f\u064a\u0633", "\u0645\u0631\u062a\u0644", "Abdurrahmaan_As-Sudais_192kbps"),
        Reciter("shuraym", "\u0633\u0639\u0648\u062f \u0627\u0644\u0634\u0631\u064a\u0645", "\u0645\u0631\u062a\u0644", "Saood_ash-Shuraym_128kbps"),
        Reciter("muaiqly", "\u0645\u0627\u0647\u0631 \u0627\u0644\u0645\u0639\u064a\u0642\u0644\u064a", "\u0645\u0631\u062a\u0644", "MaherAlMuaiqly128kbps"),
        Reciter("shatri", "\u0623\u0628\u0648 \u0628\u0643\u0631 \u0627\u0644\u0634\u0627\u0637\u0631\u064a", "\u0645\u0631\u062a\u0644", "Abu_Bakr_Ash-Shaatree_128kbps"),
        Reciter("ghamadi", "\u0633\u0639\u062f \u0627\u0644\u063a\u0627\u0645\u062f\u064a", "\u0645\u0631\u062a\u0644", "Ghamadi_40kbps"),
        Reciter("dussary", "\u064a\u0627\u0633\u0631 \u0627\u0644\u062f\u0648\u0633\u0631\u064a", "\u0645\u0631\u062a\u0644", "Yasser_Ad-Dussary_128kbps")
    )

    /**
     * One entry per surah, in ascending order of the first argument from 1 to 114 with no gaps, so
     * number n sits at index n - 1. findSurahMeta still searches by number rather than indexing.
     * For every key in bundledSurahs, the fourth argument here equals the number of AyahItem
     * entries bundled under that key: 7 for 1, 3 for 103, 108 and 110, 4 for 112, 5 for 113, and 6
     * for 109 and 114. An out-of-range number such as 0 or 115 falls back to the head entry,
     * number 1.
     */
    val surahs: List<SurahMeta> = listOf(
        SurahMeta(1, "\u0627\u0644\u0641\u0627\u062a\u062d\u0629", RevelationType.MECCAN, 7),
        SurahMeta(2, "\u0627\u0644\u0628\u0642\u0631\u0629", RevelationType.MEDINAN, 286),
        SurahMeta(3, "\u0622\u0644 \u0639\u0645\u0631\u0627\u0646", RevelationType.MEDINAN, 200),
        SurahMeta(4, "\u0627\u0644\u0646\u0633\u0627\u0621", RevelationType.MEDINAN, 176),
        SurahMeta(5, "\u0627\u0644\u0645\u0627\u0626\u062f\u0629", RevelationType.MEDINAN, 120),
        SurahMeta(6, "\u0627\u0644\u0623\u0646\u0639\u0627\u0645", RevelationType.MECCAN, 165),
        SurahMeta(7, "\u0627\u0644\u0623\u0639\u0631\u0627\u0641", RevelationType.MECCAN, 206),
        SurahMeta(8, "\u0627\u0644\u0623\u0646\u0641\u0627\u0644", RevelationType.MEDINAN, 75),
        SurahMeta(9, "\u0627\u0644\u062a\u0648\u0628\u0629", RevelationType.MEDINAN, 129),
        SurahMeta(10, "\u064a\u0648\u0646\u0633", RevelationType.MECCAN, 109),
        SurahMeta(11, "\u0647\u0648\u062f", RevelationType.MECCAN, 123),
        SurahMeta(12, "\u064a\u0648\u0633\u0641", RevelationType.MECCAN, 111),
        SurahMeta(13, "\u0627\u0644\u0631\u0639\u062f", RevelationType.MEDINAN, 43),
        SurahMeta(14, "\u0625\u0628\u0631\u0627\u0647\u064a\u0645", RevelationType.MECCAN, 52),
        SurahMeta(15, "\u0627\u0644\u062d\u062c\u0631", RevelationType.MECCAN, 99),
        SurahMeta(16, "\u0627\u0644\u0646\u062d\u0644", RevelationType.MECCAN, 128),
        SurahMeta(17, "\u0627\u0644\u0625\u0633\u0631\u0627\u0621", RevelationType.MECCAN, 111),
        SurahMeta(18, "\u0627\u0644\u0643\u0647\u0641", RevelationType.MECCAN, 110),
        SurahMeta(19, "\u0645\u0631\u064a\u0645", RevelationType.MECCAN, 98),
        SurahMeta(20, "\u0637\u0647", RevelationType.MECCAN, 135),
        SurahMeta(21, "\u0627\u0644\u0623\u0646\u0628\u064a\u0627\u0621", RevelationType.MECCAN, 112),
        SurahMeta(22, "\u0627\u0644\u062d\u062c", RevelationType.MEDINAN, 78),
        SurahMeta(23, "\u0627\u0644\u0645\u0624\u0645\u0646\u0648\u0646", RevelationType.MECCAN, 118),
        SurahMeta(24, "\u0627\u0644\u0646\u0648\u0631", RevelationType.MEDINAN, 64),
        SurahMeta(25, "\u0627\u0644\u0641\u0631\u0642\u0627\u0646", RevelationType.MECCAN, 77),
        SurahMeta(26, "\u0627\u0644\u0634\u0639\u0631\u0627\u0621", RevelationType.MECCAN, 227),
        SurahMeta(27, "\u0627\u0644\u0646\u0645\u0644", RevelationType.MECCAN, 93),
        SurahMeta(28, "\u0627\u0644\u0642\u0635\u0635", RevelationType.MECCAN, 88),
        SurahMeta(29, "\u0627\u0644\u0639\u0646\u0643\u0628\u0648\u062a", RevelationType.MECCAN, 69),
        SurahMeta(30, "\u0627\u0644\u0631\u0648\u0645", RevelationType.MECCAN, 60),
        SurahMeta(31, "\u0644\u0642\u0645\u0627\u0646", RevelationType.MECCAN, 34),
        SurahMeta(32, "\u0627\u0644\u0633\u062c\u062f\u0629", RevelationType.MECCAN, 30),
        SurahMeta(33, "\u0627\u0644\u0623\u062d\u0632\u0627\u0628", RevelationType.MEDINAN, 73),
        SurahMeta(34, "\u0633\u0628\u0623", RevelationType.MECCAN, 54),
        SurahMeta(35, "\u0641\u0627\u0637\u0631", RevelationType.MECCAN, 45),
        SurahMeta(36, "\u064a\u0633", RevelationType.MECCAN, 83),
        SurahMeta(37, "\u0627\u0644\u0635\u0627\u0641\u0627\u062a", RevelationType.MECCAN, 182),
        SurahMeta(38, "\u0635", RevelationType.MECCAN, 88),
        SurahMeta(39, "\u0627\u0644\u0632\u0645\u0631", RevelationType.MECCAN, 75),
        SurahMeta(40, "\u063a\u0627\u0641\u0631", RevelationType.MECCAN, 85),
        SurahMeta(41, "\u0641\u0635\u0644\u062a", RevelationType.MECCAN, 54),
        SurahMeta(42, "\u0627\u0644\u0634\u0648\u0631\u0649", RevelationType.MECCAN, 53),
        SurahMeta(43, "\u0627\u0644\u0632\u062e\u0631\u0641", RevelationType.MECCAN, 89),
        SurahMeta(44, "\u0627\u0644\u062f\u062e\u0627\u0646", RevelationType.MECCAN, 59),
        SurahMeta(45, "\u0627\u0644\u062c\u0627\u062b\u064a\u0629", RevelationType.MECCAN, 37),
        SurahMeta(46, "\u0627\u0644\u0623\u062d\u0642\u0627\u0641", RevelationType.MECCAN, 35),
        SurahMeta(47, "\u0645\u062d\u0645\u062f", RevelationType.MEDINAN, 38),
        SurahMeta(48, "\u0627\u0644\u0641\u062a\u062d", RevelationType.MEDINAN, 29),
        SurahMeta(49, "\u0627\u0644\u062d\u062c\u0631\u0627\u062a", RevelationType.MEDINAN, 18),
        SurahMeta(50, "\u0642", RevelationType.MECCAN, 45),
        SurahMeta(51, "\u0627\u0644\u0630\u0627\u0631\u064a\u0627\u062a", RevelationType.MECCAN, 60),
        SurahMeta(52, "\u0627\u0644\u0637\u0648\u0631", RevelationType.MECCAN, 49),
        SurahMeta(53, "\u0627\u0644\u0646\u062c\u0645", RevelationType.MECCAN, 62),
        SurahMeta(54, "\u0627\u0644\u0642\u0645\u0631", RevelationType.MECCAN, 55),
        SurahMeta(55, "\u0627\u0644\u0631\u062d\u0645\u0646", RevelationType.MEDINAN, 78),
        SurahMeta(56, "\u0627\u0644\u0648\u0627\u0642\u0639\u0629", RevelationType.MECCAN, 96),
        SurahMeta(57, "\u0627\u0644\u062d\u062f\u064a\u062f", RevelationType.MEDINAN, 29),
        SurahMeta(58, "\u0627\u0644\u0645\u062c\u0627\u062f\u0644\u0629", RevelationType.MEDINAN, 22),
        SurahMeta(59, "\u0627\u0644\u062d\u0634\u0631", RevelationType.MEDINAN, 24),
        SurahMeta(60, "\u0627\u0644\u0645\u0645\u062a\u062d\u0646\u0629", RevelationType.MEDINAN, 13),
        SurahMeta(61, "\u0627\u0644\u0635\u0641", RevelationType.MEDINAN, 14),
        SurahMeta(62, "\u0627\u0644\u062c\u0645\u0639\u0629", RevelationType.MEDINAN, 11),
        SurahMeta(63, "\u0627\u0644\u0645\u0646\u0627\u0641\u0642\u0648\u0646", RevelationType.MEDINAN, 11),
        SurahMeta(64, "\u0627\u0644\u062a\u063a\u0627\u0628\u0646", RevelationType.MEDINAN, 18),
        SurahMeta(65, "\u0627\u0644\u0637\u0644\u0627\u0642", RevelationType.MEDINAN, 12),
        SurahMeta(66, "\u0627\u0644\u062a\u062d\u0631\u064a\u0645", RevelationType.MEDINAN, 12),
        SurahMeta(67, "\u0627\u0644\u0645\u0644\u0643", RevelationType.MECCAN, 30),
        SurahMeta(68, "\u0627\u0644\u0642\u0644\u0645", RevelationType.MECCAN, 52),
        SurahMeta(69, "\u0627\u0644\u062d\u0627\u0642\u0629", RevelationType.MECCAN, 52),
        SurahMeta(70, "\u0627\u0644\u0645\u0639\u0627\u0631\u062c", RevelationType.MECCAN, 44),
        SurahMeta(71, "\u0646\u0648\u062d", RevelationType.MECCAN, 28),
        SurahMeta(72, "\u0627\u0644\u062c\u0646", RevelationType.MECCAN, 28),
        SurahMeta(73, "\u0627\u0644\u0645\u0632\u0645\u0644", RevelationType.MECCAN, 20),
        SurahMeta(74, "\u0627\u0644\u0645\u062f\u062b\u0631", RevelationType.MECCAN, 56),
        SurahMeta(75, "\u0627\u0644\u0642\u064a\u0627\u0645\u0629", RevelationType.MECCAN, 40),
        SurahMeta(76, "\u0627\u0644\u0625\u0646\u0633\u0627\u0646", RevelationType.MEDINAN, 31),
        SurahMeta(77, "\u0627\u0644\u0645\u0631\u0633\u0644\u0627\u062a", RevelationType.MECCAN, 50),
        SurahMeta(78, "\u0627\u0644\u0646\u0628\u0623", RevelationType.MECCAN, 40),
        SurahMeta(79, "\u0627\u0644\u0646\u0627\u0632\u0639\u0627\u062a", RevelationType.MECCAN, 46),
        SurahMeta(80, "\u0639\u0628\u0633", RevelationType.MECCAN, 42),
        SurahMeta(81, "\u0627\u0644\u062a\u0643\u0648\u064a\u0631", RevelationType.MECCAN, 29),
        SurahMeta(82, "\u0627\u0644\u0627\u0646\u0641\u0637\u0627\u0631", RevelationType.MECCAN, 19),
        SurahMeta(83, "\u0627\u0644\u0645\u0637\u0641\u0641\u064a\u0646", RevelationType.MECCAN, 36),
        SurahMeta(84, "\u0627\u0644\u0627\u0646\u0634\u0642\u0627\u0642", RevelationType.MECCAN, 25),
        SurahMeta(85, "\u0627\u0644\u0628\u0631\u0648\u062c", RevelationType.MECCAN, 22),
        SurahMeta(86, "\u0627\u0644\u0637\u0627\u0631\u0642", RevelationType.MECCAN, 17),
        SurahMeta(87, "\u0627\u0644\u0623\u0639\u0644\u0649", RevelationType.MECCAN, 19),
        SurahMeta(88, "\u0627\u0644\u063a\u0627\u0634\u064a\u0629", RevelationType.MECCAN, 26),
        SurahMeta(89, "\u0627\u0644\u0641\u062c\u0631", RevelationType.MECCAN, 30),
        SurahMeta(90, "\u0627\u0644\u0628\u0644\u062f", RevelationType.MECCAN, 20),
        SurahMeta(91, "\u0627\u0644\u0634\u0645\u0633", RevelationType.MECCAN, 15),
        SurahMeta(92, "\u0627\u0644\u0644\u064a\u0644", RevelationType.MECCAN, 21),
        SurahMeta(93, "\u0627\u0644\u0636\u062d\u0649", RevelationType.MECCAN, 11),
        SurahMeta(94, "\u0627\u0644\u0634\u0631\u062d", RevelationType.MECCAN, 8),
        SurahMeta(95, "\u0627\u0644\u062a\u064a\u0646", RevelationType.MECCAN, 8),
        SurahMeta(96, "\u0627\u0644\u0639\u0644\u0642", RevelationType.MECCAN, 19),
        SurahMeta(97, "\u0627\u0644\u0642\u062f\u0631", RevelationType.MECCAN, 5),
        SurahMeta(98, "\u0627\u0644\u0628\u064a\u0646\u0629", RevelationType.MEDINAN, 8),
        SurahMeta(99, "\u0627\u0644\u0632\u0644\u0632\u0644\u0629", RevelationType.MEDINAN, 8),
        SurahMeta(100, "\u0627\u0644\u0639\u0627\u062f\u064a\u0627\u062a", RevelationType.MECCAN, 11),
        SurahMeta(101, "\u0627\u0644\u0642\u0627\u0631\u0639\u0629", RevelationType.MECCAN, 11),
        SurahMeta(102, "\u0627\u0644\u062a\u0643\u0627\u062b\u0631", RevelationType.MECCAN, 8),
        SurahMeta(103, "\u0627\u0644\u0639\u0635\u0631", RevelationType.MECCAN, 3),
        SurahMeta(104, "\u0627\u0644\u0647\u0645\u0632\u0629", RevelationType.MECCAN, 9),
        SurahMeta(105, "\u0627\u0644\u0641\u064a\u0644", RevelationType.MECCAN, 5),
        SurahMeta(106, "\u0642\u0631\u064a\u0634", RevelationType.MECCAN, 4),
        SurahMeta(107, "\u0627\u0644\u0645\u0627\u0639\u0648\u0646", RevelationType.MECCAN, 7),
        SurahMeta(108, "\u0627\u0644\u0643\u0648\u062b\u0631", RevelationType.MECCAN, 3),
        SurahMeta(109, "\u0627\u0644\u0643\u0627\u0641\u0631\u0648\u0646", RevelationType.MECCAN, 6),
        SurahMeta(110, "\u0627\u0644\u0646\u0635\u0631", RevelationType.MEDINAN, 3),
        SurahMeta(111, "\u0627\u0644\u0645\u0633\u062f", RevelationType.MECCAN, 5),
        SurahMeta(112, "\u0627\u0644\u0625\u062e\u0644\u0627\u0635", RevelationType.MECCAN, 4),
        SurahMeta(113, "\u0627\u0644\u0641\u0644\u0642", RevelationType.MECCAN, 5),
        SurahMeta(114, "\u0627\u0644\u0646\u0627\u0633", RevelationType.MECCAN, 6)
    )

    /**
     * نصوص السور المضمّنة في التطبيق، مفهرسة برقم السورة.
     */
    val bundledSurahs: Map<Int, List<AyahItem>> = mapOf(
        1 to listOf(
            AyahItem(1, "\u0628\u0650\u0633\u0652\u0645\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650"),
            AyahItem(2, "\u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f \u0644\u0650\u0644\u0651\u064e\u0647\u0650 \u0631\u064e\u0628\u0651\u0650 \u0627\u0644\u0652\u0639\u064e\u0627\u0644\u064e\u0645\u0650\u064a\u0646\u064e"),
            AyahItem(3, "\u0627\u0644\u0631\u0651\u064e\u062d\u0652\u0645\u064e\u0670\u0646\u0650 \u0627\u0644\u0631\u0651\u064e\u062d\u0650\u064a\u0645\u0650"),
            AyahItem(4, "\u0645\u064e\u0627\u0644\u0650\u0643\u0650 \u064a\u064e\u0648\u0652\u0645\u0650 \u0627\u0644\u062f\u0651\u0650\u064a\u0646\u0650"),
            AyahItem(5, "\u0625\u0650\u064a\u0651\u064e\u0627\u0643\u064e \u0646\u064e\u0639\u0652\u0628\u064f\u062f\u064f \u0648\u064e\u0625\u0650\u064a\u0651\u064e\u0627\u0643\u064e \u0646\u064e\u0633\u0652\u062a\u064e\u0639\u0650\u064a\u0646\u064f"),
            AyahItem(6, "\u0627\u0647\u0652\u062f\u0650\u0646\u064e\u0627 \u0627\u0644\u0635\u0651\u0650\u0631\u064e\u0627\u0637\u064e \u0627\u0644\u0652\u0645\u064f\u0633\u0652\u062a\u064e\u0642\u0650\u064a\u0645\u064e"),
            AyahItem(7, "\u0635\u0650\u0631\u064e\u0627\u0637\u064e \u0627\u0644\u0651\u064e\u0630\u0650\u064a\u0646\u064e \u0623\u064e\u0646\u0652\u0639\u064e\u0645\u0652\u062a\u064e \u0639\u064e\u0644\u064e\u064a\u0652\u0647\u0650\u0645\u0652 \u063a\u064e\u064a\u0652\u0631\u0650 \u0627\u0644\u0652\u0645\u064e\u063a\u0652\u0636\u064f\u0648\u0628\u0650 \u0639\u064e\u0644\u064e\u064a\u0652\u0647\u0650\u0645\u0652 \u0648\u064e\u0644\u064e\u0627 \u0627\u0644\u0636\u0651\u064e\u0627\u0644\u0651\u0650\u064a\u0646\u064e")
        ),
        103 to listOf(
            AyahItem(1, "\u0648\u064e\u0627\u0644\u0652\u0639\u064e\u0635\u0652\u0631\u0650"),
            AyahItem(2, "\u0625\u0650\u0646\u0651\u064e \u0627\u0644\u0652\u0625\u0650\u0646\u0633\u064e\u0627\u0646\u064e \u0644\u064e\u0641\u0650\u064a \u062e\u064f\u0633\u0652\u0631\u064d"),
            AyahItem(3, "\u0625\u0650\u0644\u0651\u064e\u0627 \u0627\u0644\u0651\u064e\u0630\u0650\u064a\u0646\u064e \u0622\u0645\u064e\u0646\u064f\u0648\u0627 \u0648\u064e\u0639\u064e\u0645\u0650\u0644\u064f\u0648\u0627 \u0627\u0644\u0635\u0651\u064e\u0627\u0644\u0650\u062d\u064e\u0627\u062a\u0650 \u0648\u064e\u062a\u064e\u0648\u064e\u0627\u0635\u064e\u0648\u0652\u0627 \u0628\u0650\u0627\u0644\u0652\u062d\u064e\u0642\u0651\u0650 \u0648\u064e\u062a\u064e\u0648\u064e\u0627\u0635\u064e\u0648\u0652\u0627 \u0628\u0650\u0627\u0644\u0635\u0651\u064e\u0628\u0652\u0631\u0650")
        ),
        108 to listOf(
            AyahItem(1, "\u0625\u0650\u0646\u0651\u064e\u0627 \u0623\u064e\u0639\u0652\u0637\u064e\u064a\u0652\u0646\u064e\u0627\u0643\u064e \u0627\u0644\u0652\u0643\u064e\u0648\u0652\u062b\u064e\u0631\u064e"),
            AyahItem(2, "\u0641\u064e\u0635\u064e\u0644\u0651\u0650 \u0644\u0650\u0631\u064e\u0628\u0651\u0650\u0643\u064e \u0648\u064e\u0627\u0646\u0652\u062d\u064e\u0631\u0652"),
            AyahItem(3, "\u0625\u0650\u0646\u0651\u064e \u0634\u064e\u0627\u0646\u0650\u0626\u064e\u0643\u064e \u0647\u064f\u0648\u064e \u0627\u0644\u0652\u0623\u064e\u0628\u0652\u062a\u064e\u0631\u064f")
        ),
        109 to listOf(
            AyahItem(1, "\u0642\u064f\u0644\u0652 \u064a\u064e\u0627 \u0623\u064e\u064a\u0651\u064f\u0647\u064e\u0627 \u0627\u0644\u0652\u0643\u064e\u0627\u0641\u0650\u0631\u064f\u0648\u0646\u064e"),
            AyahItem(2, "\u0644\u064e\u0627 \u0623\u064e\u0639\u0652\u0628\u064f\u062f\u064f \u0645\u064e\u0627 \u062a\u064e\u0639\u0652\u0628\u064f\u062f\u064f\u0648\u0646\u064e"),
            AyahItem(3, "\u0648\u064e\u0644\u064e\u0627 \u0623\u064e\u0646\u062a\u064f\u0645\u0652 \u0639\u064e\u0627\u0628\u0650\u062f\u064f\u0648\u0646\u064e \u0645\u064e\u0627 \u0623\u064e\u0639\u0652\u0628\u064f\u062f\u064f"),
            AyahItem(4, "\u0648\u064e\u0644\u064e\u0627 \u0623\u064e\u0646\u064e\u0627 \u0639\u064e\u0627\u0628\u0650\u062f\u064c \u0645\u0651\u064e\u0627 \u0639\u064e\u0628\u064e\u062f\u062a\u0651\u064f\u0645\u0652"),
            AyahItem(5, "\u0648\u064e\u0644\u064e\u0627 \u0623\u064e\u0646\u062a\u064f\u0645\u0652 \u0639\u064e\u0627\u0628\u0650\u062f\u064f\u0648\u0646\u064e \u0645\u064e\u0627 \u0623\u064e\u0639\u0652\u0628\u064f\u062f\u064f"),
            AyahItem(6, "\u0644\u064e\u0643\u064f\u0645\u0652 \u062f\u0650\u064a\u0646\u064f\u0643\u064f\u0645\u0652 \u0648\u064e\u0644\u0650\u064a\u064e \u062f\u0650\u064a\u0646\u0650")
        ),
        110 to listOf(
            AyahItem(1, "\u0625\u0650\u0630\u064e\u0627 \u062c\u064e\u0627\u0621\u064e \u0646\u064e\u0635\u0652\u0631\u064f \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0648\u064e\u0627\u0644\u0652\u0641\u064e\u062a\u0652\u062d\u064f"),
            AyahItem(2, "\u0648\u064e\u0631\u064e\u0623\u064e\u064a\u0652\u062a\u064e \u0627\u0644\u0646\u0651\u064e\u0627\u0633\u064e \u064a\u064e\u062f\u0652\u062e\u064f\u0644\u064f\u0648\u0646\u064e \u0641\u0650\u064a \u062f\u0650\u064a\u0646\u0650 \u0627\u0644\u0644\u0651\u064e\u0647\u0650 \u0623\u064e\u0641\u0652\u0648\u064e\u0627\u062c\u064b\u0627"),
            AyahItem(3, "\u0641\u064e\u0633\u064e\u0628\u0651\u0650\u062d\u0652 \u0628\u0650\u062d\u064e\u0645\u0652\u062f\u0650 \u0631\u064e\u0628\u0651\u0650\u0643\u064e \u0648\u064e\u0627\u0633\u0652\u062a\u064e\u063a\u0652\u0641\u0650\u0631\u0652\u0647\u064f \u06da \u0625\u0650\u0646\u0651\u064e\u0647\u064f \u0643\u064e\u0627\u0646\u064e \u062a\u064e\u0648\u0651\u064e\u0627\u0628\u064b\u0627")
        ),
        112 to listOf(
            AyahItem(1, "\u0642\u064f\u0644\u0652 \u0647\u064f\u0648\u064e \u0627\u0644\u0644\u0651\u064e\u0647\u064f \u0623\u064e\u062d\u064e\u062f\u064c"),
            AyahItem(2, "\u0627\u0644\u0644\u0651\u064e\u0647\u064f \u0627\u0644\u0635\u0651\u064e\u0645\u064e\u062f\u064f"),
            AyahItem(3, "\u0644\u064e\u0645\u0652 \u064a\u064e\u0644\u0650\u062f\u0652 \u0648\u064e\u0644\u064e\u0645\u0652 \u064a\u064f\u0648\u0644\u064e\u062f\u0652"),
            AyahItem(4, "\u0648\u064e\u0644\u064e\u0645\u0652 \u064a\u064e\u0643\u064f\u0646 \u0644\u0651\u064e\u0647\u064f \u0643\u064f\u0641\u064f\u0648\u064b\u0627 \u0623\u064e\u062d\u064e\u062f\u064c")
        ),
        113 to listOf(
            AyahItem(1, "\u0642\u064f\u0644\u0652 \u0623\u064e\u0639\u064f\u0648\u0630\u064f \u0628\u0650\u0631\u064e\u0628\u0651\u0650 \u0627\u0644\u0652\u0641\u064e\u0644\u064e\u0642\u0650"),
            AyahItem(2, "\u0645\u0650\u0646 \u0634\u064e\u0631\u0651\u0650 \u0645\u064e\u0627 \u062e\u064e\u0644\u064e\u0642\u064e"),
            AyahItem(3, "\u0648\u064e\u0645\u0650\u0646 \u0634\u064e\u0631\u0651\u0650 \u063a\u064e\u0627\u0633\u0650\u0642\u064d \u0625\u0650\u0630\u064e\u0627 \u0648\u064e\u0642\u064e\u0628\u064e"),
            AyahItem(4, "\u0648\u064e\u0645\u0650\u0646 \u0634\u064e\u0631\u0651\u0650 \u0627\u0644\u0646\u0651\u064e\u0641\u0651\u064e\u0627\u062b\u064e\u0627\u062a\u0650 \u0641\u0650\u064a \u0627\u0644\u0652\u0639\u064f\u0642\u064e\u062f\u0650"),
            AyahItem(5, "\u0648\u064e\u0645\u0650\u0646 \u0634\u064e\u0631\u0651\u0650 \u062d\u064e\u0627\u0633\u0650\u062f\u064d \u0625\u0650\u0630\u064e\u0627 \u062d\u064e\u0633\u064e\u062f\u064e")
        ),
        114 to listOf(
            AyahItem(1, "\u0642\u064f\u0644\u0652 \u0623\u064e\u0639\u064f\u0648\u0630\u064f \u0628\u0650\u0631\u064e\u0628\u0651\u0650 \u0627\u0644\u0646\u0651\u064e\u0627\u0633\u0650"),
            AyahItem(2, "\u0645\u064e\u0644\u0650\u0643\u0650 \u0627\u0644\u0646\u0651\u064e\u0627\u0633\u0650"),
            AyahItem(3, "\u0625\u0650\u0644\u064e\u0670\u0647\u0650 \u0627\u0644\u0646\u0651\u064e\u0627\u0633\u0650"),
            AyahItem(4, "\u0645\u0650\u0646 \u0634\u064e\u0631\u0651\u0650 \u0627\u0644\u0652\u0648\u064e\u0633\u0652\u0648\u064e\u0627\u0633\u0650 \u0627\u0644\u0652\u062e\u064e\u0646\u0651\u064e\u0627\u0633\u0650"),
            AyahItem(5, "\u0627\u0644\u0651\u064e\u0630\u0650\u064a \u064a\u064f\u0648\u064e\u0633\u0652\u0648\u0650\u0633\u064f \u0641\u0650\u064a \u0635\u064f\u062f\u064f\u0648\u0631\u0650 \u0627\u0644\u0646\u0651\u064e\u0627\u0633\u0650"),
            AyahItem(6, "\u0645\u0650\u0646\u064e \u0627\u0644\u0652\u062c\u0650\u0646\u0651\u064e\u0629\u0650 \u0648\u064e\u0627\u0644\u0646\u0651\u064e\u0627\u0633\u0650")
        )
    )

    /** إرجاع القارئ بالمعرّف أو أول قارئ لو لم يوجد */
    fun findReciter(id: String): Reciter = reciters.firstOrNull { it.id == id } ?: reciters.first()

    /** إرجاع بيانات السورة بالرقم أو أول سورة لو لم توجد */
    fun findSurahMeta(number: Int): SurahMeta = surahs.firstOrNull { it.number == number } ?: surahs.first()
}
