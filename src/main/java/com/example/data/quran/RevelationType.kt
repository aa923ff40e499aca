/*
 * Classifies a surah as Meccan or Medinan, each with an Arabic label.
 */
package com.example.data.quran

enum class RevelationType(val arabicLabel: String) {
    MECCAN("مكية"),
    MEDINAN("مدنية")
}
