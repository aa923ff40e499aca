/*
 * Holds one dhikr's Arabic text, reference, virtue, category and target repetition count.
 */
package com.example.data.adhkar

data class DhikrEntry(
    val id: String,
    val category: AdhkarCategory,
    val titleAr: String,
    val arabicText: String,
    val targetCount: Int,
    val referenceAr: String,
    val virtueAr: String
)
