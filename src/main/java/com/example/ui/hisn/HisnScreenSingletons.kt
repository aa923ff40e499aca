/*
 * Provides fixed composable content for the hisn screen's buttons: an expand icon, a text label
 * and a counter reset icon, each created once and reused across recompositions.
 */
package com.example.ui.hisn

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.OpenInFull
import androidx.compose.material.icons.rounded.RestartAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** Shared icon and text content for the buttons of the hisn screen. */
internal object HisnScreenSingletons {
  /**
   * The tint reads MaterialTheme.colorScheme.primary at composition time, so it follows the active
   * theme rather than the surrounding content color.
   */
  internal var openReaderIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Rounded.OpenInFull,
      contentDescription = "فتح وضع القراءة المكبّرة",
      tint = MaterialTheme.colorScheme.primary,
    )
  }

  /**
   * The RowScope receiver limits this to row-typed content slots, such as a Material button's
   * content.
   */
  internal var defaultFontSizeLabel: @Composable RowScope.() -> Unit = {
    Text(text = "افتراضي")
  }

  internal var resetDhikrIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Rounded.RestartAlt,
      contentDescription = "تصفير عداد هذا الذكر",
    )
  }
}
