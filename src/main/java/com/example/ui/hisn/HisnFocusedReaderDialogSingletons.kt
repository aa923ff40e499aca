/*
 * Holds six fixed composable lambdas that draw the icons for the focused reader dialog's buttons:
 * close, zoom out, zoom in, previous, reset counter and next. None of them captures state, so each
 * is created once and can be passed as button content on every recomposition without building a
 * new lambda.
 */
package com.example.ui.hisn

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material.icons.rounded.RestartAlt
import androidx.compose.material.icons.rounded.ZoomIn
import androidx.compose.material.icons.rounded.ZoomOut
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** Shared icon content for the buttons of the focused reader dialog. */
internal object HisnFocusedReaderDialogSingletons {
  /**
   * Each content description is the label that accessibility services speak, because the icon
   * shows no visible text; with no tint given, the icon takes the surrounding content color.
   */
  internal var closeIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Rounded.Close,
      contentDescription = "إغلاق وضع التكبير",
    )
  }

  internal var zoomOutIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Rounded.ZoomOut,
      contentDescription = "تصغير النص",
    )
  }

  internal var zoomInIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Rounded.ZoomIn,
      contentDescription = "تكبير النص",
    )
  }

  /**
   * The RowScope receiver means this can only fill a content slot typed RowScope.() -> Unit, and
   * the AutoMirrored arrow flips in right-to-left layouts.
   */
  internal var previousIcon: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Rounded.ArrowBack,
      contentDescription = "الذكر السابق",
    )
  }

  internal var resetIcon: @Composable () -> Unit = {
    Icon(
      imageVector = Icons.Rounded.RestartAlt,
      contentDescription = "إعادة عداد هذا الذكر",
    )
  }

  internal var nextIcon: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.AutoMirrored.Rounded.ArrowForward,
      contentDescription = "الذكر التالي",
    )
  }
}
