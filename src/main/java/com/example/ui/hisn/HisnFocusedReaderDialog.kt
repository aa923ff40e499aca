/*
 * Shows one dhikr full-screen for reading: a top bar with close and the zoom buttons, the text at
 * the chosen size (a tap on it counts one repetition), its count, reference and virtue, and a bottom
 * bar that moves to the previous or next entry of the category or resets this entry's counter.
 * HisnScreen shows it while uiState.focusedEntry is set; closing clears the focus in the view model.
 * The button icons come from HisnFocusedReaderDialogSingletons.
 */
package com.example.ui.hisn

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.example.data.adhkar.DhikrEntry
import com.example.ui.theme.AmiriFontFamily
import com.example.ui.theme.LocalExtendedColors

@Composable
internal fun HisnFocusedReaderDialog(
    entry: DhikrEntry,
    uiState: HisnUiState,
    viewModel: HisnViewModel
) {
    val ext = LocalExtendedColors.current
    val haptic = LocalHapticFeedback.current
    val count = uiState.completedCounts[entry.id] ?: 0
    // Position within the category; the arrows are disabled at its ends, where the view model
    // would leave the focus unchanged anyway.
    val index = uiState.activeEntries.indexOfFirst { it.id == entry.id }

    Dialog(
        onDismissRequest = { viewModel.closeFocusedReader() },
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Surface(
            color = MaterialTheme.colorScheme.surface,
            modifier = Modifier.fillMaxSize()
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Top bar: close, title, zoom out, percentage, zoom in.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(
                        onClick = { viewModel.closeFocusedReader() },
                        modifier = Modifier.testTag("hisn_reader_close"),
                        content = HisnFocusedReaderDialogSingletons.closeIcon
                    )
                    Text(
                        text = entry.titleAr,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.Bold,
                        color = MaterialTheme.colorScheme.primary,
                        modifier = Modifier
                            .weight(1f)
                            .testTag("hisn_reader_title")
                    )
                    IconButton(
                        onClick = { viewModel.decreaseFontSize() },
                        modifier = Modifier.testTag("hisn_reader_zoom_out"),
                        content = HisnFocusedReaderDialogSingletons.zoomOutIcon
                    )
                    Text(
                        text = "${uiState.zoomPercentage}%",
                        style = MaterialTheme.typography.labelLarge.copy(fontFeatureSettings = "tnum"),
                        modifier = Modifier.testTag("hisn_reader_zoom_text")
                    )
                    IconButton(
                        onClick = { viewModel.increaseFontSize() },
                        modifier = Modifier.testTag("hisn_reader_zoom_in"),
                        content = HisnFocusedReaderDialogSingletons.zoomInIcon
                    )
                }

                // The text fills the middle and scrolls when long; a tap on it counts.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                ) {
                    Text(
                        text = entry.arabicText,
                        style = MaterialTheme.typography.bodyLarge.copy(
                            fontFamily = AmiriFontFamily,
                            fontSize = uiState.fontSizeSp.sp,
                            lineHeight = (uiState.fontSizeSp * 1.7f).sp
                        ),
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { countDhikr(viewModel, haptic, uiState, entry) }
                            .testTag("hisn_reader_text")
                    )
                    Text(
                        text = entry.virtueAr,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Center
                    )
                    Text(
                        text = entry.referenceAr,
                        style = MaterialTheme.typography.labelSmall,
                        color = ext.goldAccent
                    )
                }

                // Bottom bar: previous, count of target with its reset, next.
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween,
                    modifier = Modifier.fillMaxWidth()
                ) {
                    FilledTonalButton(
                        onClick = { viewModel.previousFocusedDhikr() },
                        enabled = index > 0,
                        modifier = Modifier.testTag("hisn_reader_previous"),
                        content = HisnFocusedReaderDialogSingletons.previousIcon
                    )
                    Surface(
                        shape = RoundedCornerShape(50),
                        color = ext.goldContainer,
                        border = BorderStroke(1.dp, ext.goldAccent.copy(alpha = 0.55f))
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.padding(start = 14.dp)
                        ) {
                            Text(
                                text = "$count / ${entry.targetCount}",
                                color = ext.onGoldContainer,
                                style = MaterialTheme.typography.titleMedium.copy(fontFeatureSettings = "tnum"),
                                modifier = Modifier.testTag("hisn_reader_count")
                            )
                            IconButton(
                                onClick = { viewModel.resetDhikr(entry.id) },
                                modifier = Modifier.testTag("hisn_reader_reset"),
                                content = HisnFocusedReaderDialogSingletons.resetIcon
                            )
                        }
                    }
                    FilledTonalButton(
                        onClick = { viewModel.nextFocusedDhikr() },
                        enabled = index in 0 until uiState.activeEntries.lastIndex,
                        modifier = Modifier.testTag("hisn_reader_next"),
                        content = HisnFocusedReaderDialogSingletons.nextIcon
                    )
                }
            }
        }
    }
}
