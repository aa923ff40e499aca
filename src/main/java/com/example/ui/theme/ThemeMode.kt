/*
 * Lists the three theme choices that RafiqAlSalahTheme accepts, each with an Arabic display label
 * held in labelAr.
 */
package com.example.ui.theme

enum class ThemeMode(val labelAr: String) {
    SYSTEM("تلقائي"),
    LIGHT("نهاري"),
    DARK("ليلي"),
}
