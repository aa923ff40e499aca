/*
 * Lists the two Asr rules, each pairing Arabic display text with a shadow multiple, 1 or 2.
 */
package com.example.domain.prayer

enum class AsrMadhhab(
    val arabicName: String,
    val description: String,
    /** طول ظل الشيء بعدد أطوال الشيء نفسه */
    val shadowFactor: Int
) {
    STANDARD(
        arabicName = "الجمهور (الشافعي والمالكي والحنبلي)",
        description = "حين يصير ظل الشيء مثله",
        shadowFactor = 1
    ),
    /**
     * Factor 2 means the shadow must reach twice the object's length, so Asr begins later than
     * STANDARD.
     */
    HANAFI(
        arabicName = "المذهب الحنفي",
        description = "حين يصير ظل الشيء مثليه",
        shadowFactor = 2
    )
}
