/*
 * Lists the app's five navigation sections, each with a title string resource, a rounded icon for
 * the selected state, an outlined icon for the unselected state and a test tag. Declaration order
 * sets each constant's ordinal and its place in entries, so reordering the constants changes any
 * order built from them.
 */
package com.example

import androidx.annotation.StringRes
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.MenuBook
import androidx.compose.material.icons.automirrored.rounded.MenuBook
import androidx.compose.material.icons.outlined.AccessTime
import androidx.compose.material.icons.outlined.SelfImprovement
import androidx.compose.material.icons.outlined.Shield
import androidx.compose.material.icons.outlined.Spa
import androidx.compose.material.icons.rounded.AccessTimeFilled
import androidx.compose.material.icons.rounded.SelfImprovement
import androidx.compose.material.icons.rounded.Shield
import androidx.compose.material.icons.rounded.Spa
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Each constant passes all four values by position, so adding a property means updating every
 * entry; the testTag strings are all distinct, so a UI test can find each section on its own.
 */
enum class AppSection(
    @StringRes val titleRes: Int,
    val selectedIcon: ImageVector,
    val unselectedIcon: ImageVector,
    val testTag: String
) {
    PRAYER(
        R.string.tab_prayer_times,
        Icons.Rounded.AccessTimeFilled,
        Icons.Outlined.AccessTime,
        "nav_prayer_times"
    ),
    QURAN(
        R.string.tab_quran,
        Icons.AutoMirrored.Rounded.MenuBook,
        Icons.AutoMirrored.Outlined.MenuBook,
        "nav_quran"
    ),
    HISN(
        R.string.tab_hisn,
        Icons.Rounded.Shield,
        Icons.Outlined.Shield,
        "nav_hisn"
    ),
    LEARN(
        R.string.tab_learn_prayer,
        Icons.Rounded.SelfImprovement,
        Icons.Outlined.SelfImprovement,
        "nav_learn_prayer"
    ),
    TASBIH(
        R.string.tab_tasbih,
        Icons.Rounded.Spa,
        Icons.Outlined.Spa,
        "nav_tasbih"
    ),
}
