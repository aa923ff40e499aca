/*
 * Fixed morning and evening adhkar categories, each pairing an id with Arabic display text.
 */
package com.example.data.adhkar

enum class AdhkarCategory(val id: String, val titleAr: String, val timeHintAr: String) {
    MORNING("morning", "أذكار الصباح", "من طلوع الفجر حتى ارتفاع الشمس"),
    EVENING("evening", "أذكار المساء", "من بعد صلاة العصر إلى الغروب")
}
