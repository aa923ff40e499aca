/*
 * Keeps the audio sheet's previous, next and stop icon lambdas on a singleton, so each lambda is
 * built once and callers pass the same instance on every recomposition instead of a new one.
 */
package com.example.ui.quran

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.SkipNext
import androidx.compose.material.icons.rounded.SkipPrevious
import androidx.compose.material.icons.rounded.Stop
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

/** Cached Quran audio sheet icons. */
object QuranAudioSheetComponentsSingletons {
    val previousTrackIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.SkipPrevious,
            contentDescription = "الآية السابقة"
        )
    }

    val nextTrackIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.SkipNext,
            contentDescription = "الآية التالية"
        )
    }

    /**
     * The Arabic content description here is what screen readers announce for the stop control.
     */
    val stopRecitationIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Rounded.Stop,
            contentDescription = "إيقاف التلاوة"
        )
    }
}
