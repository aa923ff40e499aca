/*
 * An immutable dhikr entry, found through its id by TasbihCatalog.findById.
 */
package com.example.ui.tasbih

data class TasbihDhikr(
    val id: String,
    val arabicText: String,
    val shortLabel: String,
    val virtueHint: String
)
