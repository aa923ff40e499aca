/*
 * Draws the recitation sheet docked under the Quran screen while playback is active. It shows
 * only what AudioPlaybackState holds (surah name, current ayah of the total, reciter, repeat mode,
 * loading and error) and hands every control back to the caller, which forwards it to the view
 * model; the sheet keeps no state of its own. The previous, next and stop icons come from
 * QuranAudioSheetComponentsSingletons.
 */
package com.example.ui.quran

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Pause
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Repeat
import androidx.compose.material.icons.rounded.RepeatOne
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.data.quran.AudioPlaybackState
import com.example.data.quran.RepeatMode
import com.example.ui.theme.AmiriFontFamily
import com.example.ui.theme.LocalExtendedColors

/**
 * The recitation sheet. The caller decides when it is shown (while [AudioPlaybackState.isActive]
 * or an error waits to be read); every button only calls the matching lambda.
 */
@Composable
internal fun QuranAudioSheet(
    state: AudioPlaybackState,
    onTogglePlayPause: () -> Unit,
    onPreviousAyah: () -> Unit,
    onNextAyah: () -> Unit,
    onStop: () -> Unit,
    onCycleRepeatMode: () -> Unit,
    onDismissError: () -> Unit,
    modifier: Modifier = Modifier
) {
    val ext = LocalExtendedColors.current
    Surface(
        shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp),
        color = ext.cardElevated,
        border = BorderStroke(1.dp, ext.softBorder),
        shadowElevation = 8.dp,
        modifier = modifier
            .fillMaxWidth()
            .testTag("quran_audio_sheet")
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            // Title row: surah, position and reciter on one side, the repeat mode on the other.
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = "سورة ${state.surahName}",
                        style = MaterialTheme.typography.titleMedium.copy(fontFamily = AmiriFontFamily),
                        color = MaterialTheme.colorScheme.primary,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Text(
                        text = "الآية ${state.currentAyah} من ${state.totalAyahs} · ${state.reciter.nameAr}",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.testTag("quran_audio_position")
                    )
                }
                // The label names the current mode; each tap moves to the next one.
                TextButton(
                    onClick = onCycleRepeatMode,
                    modifier = Modifier.testTag("quran_audio_repeat")
                ) {
                    Icon(
                        imageVector = if (state.repeatMode == RepeatMode.AYAH) Icons.Rounded.RepeatOne else Icons.Rounded.Repeat,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp)
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(state.repeatMode.arabicLabel, style = MaterialTheme.typography.labelMedium)
                }
            }

            // Transport row: previous, play/pause, next and stop.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceEvenly,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(
                    onClick = onPreviousAyah,
                    modifier = Modifier.testTag("quran_audio_previous"),
                    content = QuranAudioSheetComponentsSingletons.previousTrackIcon
                )
                // While the player prepares there is nothing to pause yet, so a spinner stands in
                // for the button.
                if (state.isLoading) {
                    CircularProgressIndicator(
                        modifier = Modifier
                            .size(40.dp)
                            .padding(6.dp)
                            .testTag("quran_audio_loading"),
                        strokeWidth = 3.dp
                    )
                } else {
                    FilledIconButton(
                        onClick = onTogglePlayPause,
                        modifier = Modifier.testTag("quran_audio_play_pause")
                    ) {
                        Icon(
                            imageVector = if (state.isPlaying) Icons.Rounded.Pause else Icons.Rounded.PlayArrow,
                            contentDescription = if (state.isPlaying) "إيقاف مؤقت" else "متابعة التلاوة"
                        )
                    }
                }
                IconButton(
                    onClick = onNextAyah,
                    modifier = Modifier.testTag("quran_audio_next"),
                    content = QuranAudioSheetComponentsSingletons.nextTrackIcon
                )
                IconButton(
                    onClick = onStop,
                    modifier = Modifier.testTag("quran_audio_stop"),
                    content = QuranAudioSheetComponentsSingletons.stopRecitationIcon
                )
            }

            // The player's error stays until it is closed here or the next ayah starts.
            state.errorMessage?.let { message ->
                Surface(
                    shape = RoundedCornerShape(14.dp),
                    color = MaterialTheme.colorScheme.errorContainer
                ) {
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(start = 12.dp, end = 4.dp, top = 4.dp, bottom = 4.dp)
                    ) {
                        Text(
                            text = message,
                            color = MaterialTheme.colorScheme.onErrorContainer,
                            style = MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.Medium),
                            modifier = Modifier
                                .weight(1f)
                                .testTag("quran_audio_error")
                        )
                        TextButton(
                            onClick = onDismissError,
                            modifier = Modifier.testTag("quran_audio_error_close"),
                            content = QuranScreenSingletons.closeButtonText
                        )
                    }
                }
            }
        }
    }
}
