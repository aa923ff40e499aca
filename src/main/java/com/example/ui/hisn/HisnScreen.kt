/*
 * Draws the Hisn al-Muslim adhkar screen from HisnViewModel's uiState and sends every action back
 * to the view model: picking the morning or evening category, counting a dhikr, resetting one dhikr
 * or the whole category, changing the text size and opening the focused reader. From top to
 * bottom: the two category chips, the category progress with its reset, the text-size bar, and one
 * card per entry. A two-finger pinch anywhere on the list feeds setFontSize through pinchZoomInput.
 * The focused reader dialog is shown on top while uiState.focusedEntry is set.
 */
package com.example.ui.hisn

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.FormatSize
import androidx.compose.material.icons.rounded.Remove
import androidx.compose.material.icons.rounded.RestartAlt
import androidx.compose.material.icons.rounded.TouchApp
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlin.math.roundToInt

import com.example.data.adhkar.AdhkarCategory
import com.example.data.adhkar.DhikrEntry
import com.example.ui.theme.AmiriFontFamily
import com.example.ui.theme.LocalExtendedColors

/**
 * Each recomposition reads one uiState snapshot and passes its values down. Every click goes to a
 * HisnViewModel method, so the screen holds only the pinch accumulator and the two composition
 * locals read below. The focused reader is composed after the Box, and only while
 * uiState.focusedEntry is non-null. When that value becomes null again, the reader leaves
 * composition with no separate close call made here.
 */
@Composable
fun HisnScreen(
    viewModel: HisnViewModel,
    modifier: Modifier = Modifier
) {
    // Collection runs only while the lifecycle is at least STARTED. Every new uiState the view
    // model emits triggers a recomposition that reads the fresh snapshot through this delegate.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The theme supplies these extended colors. The card fill, soft border and gold accent used by
    // the chips, progress card, text-size bar and entry cards all come from here.
    val ext = LocalExtendedColors.current
    // The haptic handle is read once here, in composable scope, and passed into countDhikr.
    // countDhikr is a plain function and cannot read a composition local itself.
    val haptic = LocalHapticFeedback.current

    // The pinch keeps its own unrounded size between events. It is moved to the state's size only
    // when that size changed from elsewhere (buttons, stored value), so a running pinch keeps its
    // fractional steps.
    val pinchAccumulator = remember { mutableFloatStateOf(uiState.fontSizeSp.toFloat()) }
    // The effect is keyed on the committed size, so it runs after the first composition and again
    // each time fontSizeSp changes, whichever control changed it.
    LaunchedEffect(uiState.fontSizeSp) {
        // For example, a pinch leaves the accumulator at 17.4 and the state at 17: 17.4 rounds to
        // 17, so the accumulator keeps its fraction. If the plus button then sets 18, 17 does not
        // equal 18, so the accumulator jumps to 18.0 and the next pinch starts from there.
        if (pinchAccumulator.floatValue.roundToInt() != uiState.fontSizeSp) {
            pinchAccumulator.floatValue = uiState.fontSizeSp.toFloat()
        }
    }

    // TopCenter keeps the column at the top of the screen and centred horizontally when the column
    // ends up narrower than the Box.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ) {
        // pointerInput is placed before verticalScroll and padding. The pinch detector is
        // therefore attached to the column's own bounds rather than to the scrolled content inside
        // them.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .widthIn(max = 720.dp)
                .pointerInput(Unit) {
                    // With the key Unit, the gesture block is started once and not restarted on
                    // recomposition. It reads and writes the remembered state object itself, not a
                    // copied float, so it sees the resets made by the LaunchedEffect above.
                    pinchZoomInput(
                        onFontSizeChange = viewModel::setFontSize,
                        pinchAccumulator = pinchAccumulator
                    )
                }
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // 1. Category chips: title with its time hint.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // There is one chip per AdhkarCategory constant, in declaration order. weight(1f)
                // gives every chip an equal share of the row's width.
                AdhkarCategory.entries.forEach { category ->
                    val isActive = category == uiState.selectedCategory
                    // Because the Surface has onClick, the whole chip is the click target. Its
                    // fill, border and text change together, driven by the single isActive flag.
                    Surface(
                        onClick = { viewModel.selectCategory(category) },
                        shape = RoundedCornerShape(16.dp),
                        color = if (isActive) MaterialTheme.colorScheme.primaryContainer else ext.cardElevated,
                        border = BorderStroke(1.dp, if (isActive) ext.goldAccent else ext.softBorder),
                        modifier = Modifier
                            .weight(1f)
                            .testTag("hisn_category_${category.id}")
                    ) {
                        // The Column centres the title and the time hint under each other inside
                        // the chip.
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            modifier = Modifier.padding(horizontal = 10.dp, vertical = 10.dp)
                        ) {
                            // The selected chip shows a bold title in onPrimaryContainer. Every
                            // other chip shows a semi-bold title in onSurface.
                            Text(
                                text = category.titleAr,
                                style = MaterialTheme.typography.titleSmall,
                                fontWeight = if (isActive) FontWeight.Bold else FontWeight.SemiBold,
                                color = if (isActive) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurface
                            )
                            // The time hint keeps the same muted color whether or not the chip is
                            // selected.
                            Text(
                                text = category.timeHintAr,
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }

            // 2. Progress of the selected category and its reset.
            Surface(
                shape = RoundedCornerShape(16.dp),
                color = ext.cardElevated,
                border = BorderStroke(1.dp, ext.softBorder),
                modifier = Modifier.fillMaxWidth()
            ) {
                // The first row holds the label, the count and the reset button; the progress bar
                // sits under it.
                Column(
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The label takes weight(1f), so it absorbs the spare width. This pushes the
                    // count and the reset button to the row's far end.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The label is fixed text. Only the numbers next to it come from the
                        // state.
                        Text(
                            text = "الأذكار المكتملة",
                            style = MaterialTheme.typography.labelLarge,
                            modifier = Modifier.weight(1f)
                        )
                        // Both numbers come from the state as completed and total entries, for
                        // example "3 / 12". The "tnum" feature gives every digit the same advance,
                        // so the text does not shift width as the count changes.
                        Text(
                            text = "${uiState.completedEntriesCount} / ${uiState.totalEntriesCount}",
                            style = MaterialTheme.typography.labelLarge.copy(fontFeatureSettings = "tnum"),
                            fontWeight = FontWeight.Bold,
                            color = MaterialTheme.colorScheme.primary,
                            modifier = Modifier.testTag("hisn_progress_text")
                        )
                        // This spacer keeps 8dp between the count and the reset button.
                        Spacer(modifier = Modifier.size(8.dp))
                        // This button calls resetCategoryProgress with no arguments. It is enabled
                        // even when nothing has been counted yet.
                        OutlinedButton(
                            onClick = { viewModel.resetCategoryProgress() },
                            contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
                            modifier = Modifier.testTag("hisn_reset_category")
                        ) {
                            // The icon has a null description because the text beside it already
                            // labels the button.
                            Icon(Icons.Rounded.RestartAlt, contentDescription = null, modifier = Modifier.size(18.dp))
                            Spacer(modifier = Modifier.size(4.dp))
                            Text("إعادة الكل")
                        }
                    }
                    // The progress value is given as a lambda that reads categoryProgressFraction
                    // from the current snapshot, for example 3 of 12 entries giving 0.25. The
                    // fraction itself is computed in the state, not here.
                    LinearProgressIndicator(
                        progress = { uiState.categoryProgressFraction },
                        color = MaterialTheme.colorScheme.primary,
                        trackColor = ext.softBorder,
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(6.dp)
                    )
                }
            }

            // 3. Text size: smaller, the zoom percentage, larger and back to the default.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
            ) {
                // This icon is decorative and has a null description; the text next to it names
                // the row.
                Icon(
                    imageVector = Icons.Rounded.FormatSize,
                    contentDescription = null,
                    tint = ext.goldAccent,
                    modifier = Modifier.size(20.dp)
                )
                // This spacer keeps 6dp between the icon and the label.
                Spacer(modifier = Modifier.size(6.dp))
                // weight(1f) lets the label take the spare width, so the minus, percentage, plus
                // and default controls sit together at the row's end.
                Text(
                    text = "حجم الخط",
                    style = MaterialTheme.typography.labelLarge,
                    modifier = Modifier.weight(1f)
                )
                // Each press calls decreaseFontSize once. Any lower limit on the size is applied
                // in the view model, not here.
                IconButton(
                    onClick = { viewModel.decreaseFontSize() },
                    modifier = Modifier.testTag("hisn_font_smaller")
                ) {
                    // This icon's description is the button's spoken label, because the button
                    // shows no text.
                    Icon(Icons.Rounded.Remove, contentDescription = "تصغير الخط")
                }
                // The percentage comes from the state's zoomPercentage, not from fontSizeSp, and
                // is shown with tabular digits.
                Text(
                    text = "${uiState.zoomPercentage}%",
                    style = MaterialTheme.typography.labelLarge.copy(fontFeatureSettings = "tnum"),
                    modifier = Modifier.testTag("hisn_zoom_text")
                )
                // Each press calls increaseFontSize once. Any upper limit on the size is applied
                // in the view model.
                IconButton(
                    onClick = { viewModel.increaseFontSize() },
                    modifier = Modifier.testTag("hisn_font_larger")
                ) {
                    // This icon's description is the button's spoken label, because the button
                    // shows no text.
                    Icon(Icons.Rounded.Add, contentDescription = "تكبير الخط")
                }
                // TextButton's content slot has a RowScope receiver, which is why the shared
                // defaultFontSizeLabel is declared as a RowScope lambda.
                TextButton(
                    onClick = { viewModel.resetFontSize() },
                    modifier = Modifier.testTag("hisn_font_default"),
                    content = HisnScreenSingletons.defaultFontSizeLabel
                )
            }

            // 4. One card per entry of the selected category.
            uiState.activeEntries.forEach { entry ->
                DhikrCard(
                    entry = entry,
                    count = uiState.completedCounts[entry.id] ?: 0,
                    fontSizeSp = uiState.fontSizeSp,
                    onCount = { countDhikr(viewModel, haptic, uiState, entry) },
                    onReset = { viewModel.resetDhikr(entry.id) },
                    onOpenReader = { viewModel.openFocusedReader(entry.id) }
                )
            }

            // Together with the column's 12dp spacing and 12dp vertical padding, this spacer
            // leaves extra room below the last card.
            Spacer(modifier = Modifier.height(8.dp))
        }
    }

    // The reader gets the whole uiState and the view model, so it can read and send the same
    // actions this screen uses.
    uiState.focusedEntry?.let { entry ->
        HisnFocusedReaderDialog(entry = entry, uiState = uiState, viewModel = viewModel)
    }
}

/**
 * Counts one repetition with a haptic tick when haptics are on: a stronger pulse on the tap that
 * reaches the target, and none once the target is already reached, since that tap counts nothing.
 */
internal fun countDhikr(
    viewModel: HisnViewModel,
    haptic: HapticFeedback,
    uiState: HisnUiState,
    entry: DhikrEntry
) {
    // The count comes from the snapshot captured by the card's click lambda, not from a fresh read
    // of the view model. An id missing from completedCounts counts as 0.
    val count = uiState.completedCounts[entry.id] ?: 0
    // For example, with a target of 3: a count of 0 or 1 plays TextHandleMove; a count of 2 gives
    // 2 + 1 == 3 and plays LongPress; a count of 3 plays nothing. When hapticEnabled is false, no
    // tap plays anything.
    if (uiState.hapticEnabled && count < entry.targetCount) {
        // The pulse is played before incrementDhikr is called, so it reflects the count as it
        // stood before this tap.
        haptic.performHapticFeedback(
            if (count + 1 == entry.targetCount) HapticFeedbackType.LongPress else HapticFeedbackType.TextHandleMove
        )
    }
    // incrementDhikr is called on every tap, whether or not haptics played or the target was
    // already reached.
    viewModel.incrementDhikr(entry.id)
}

/**
 * The card keeps no state of its own. It draws from the count and size passed in, and forwards its
 * three clicks as plain callbacks owned by HisnScreen.
 */
@Composable
private fun DhikrCard(
    entry: DhikrEntry,
    count: Int,
    fontSizeSp: Int,
    onCount: () -> Unit,
    onReset: () -> Unit,
    onOpenReader: () -> Unit
) {
    val ext = LocalExtendedColors.current
    // The test is >= rather than ==, so a count above the target also counts as done. For example,
    // with a target of 33, counts of 33 and 34 are both done.
    val isDone = count >= entry.targetCount

    // Only the border changes when the entry is done; the card fill stays cardElevated in both
    // cases.
    Surface(
        shape = RoundedCornerShape(20.dp),
        color = ext.cardElevated,
        border = BorderStroke(1.dp, if (isDone) ext.goldAccent else ext.softBorder),
        modifier = Modifier
            .fillMaxWidth()
            .testTag("hisn_entry_${entry.id}")
    ) {
        // The card stacks four parts: a title row, the dhikr text, the virtue, and a row with the
        // reference and the counter.
        Column(
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Title with the reader and reset buttons.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The title's weight(1f) pushes the two icon buttons to the end of the row.
                Text(
                    text = entry.titleAr,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.primary,
                    modifier = Modifier.weight(1f)
                )
                // The shared icon content is passed in, and the click only forwards to
                // onOpenReader.
                IconButton(
                    onClick = onOpenReader,
                    modifier = Modifier.testTag("hisn_open_reader_${entry.id}"),
                    content = HisnScreenSingletons.openReaderIcon
                )
                // The reset button is disabled while the count is 0, so onReset cannot fire for an
                // untouched entry.
                IconButton(
                    onClick = onReset,
                    enabled = count > 0,
                    modifier = Modifier.testTag("hisn_reset_${entry.id}"),
                    content = HisnScreenSingletons.resetDhikrIcon
                )
            }

            // The dhikr at the chosen size; the line height keeps room for the Arabic marks.
            Text(
                text = entry.arabicText,
                style = MaterialTheme.typography.bodyLarge.copy(
                    fontFamily = AmiriFontFamily,
                    fontSize = fontSizeSp.sp,
                    lineHeight = (fontSizeSp * 1.7f).sp
                ),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("hisn_text_${entry.id}")
            )

            // The virtue text uses the small body style and is not scaled with fontSizeSp.
            Text(
                text = entry.virtueAr,
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )

            // The reference and the counter share one row.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // weight(1f) lets the reference take the remaining width, keeping the counter
                // button at the row's end.
                Text(
                    text = entry.referenceAr,
                    style = MaterialTheme.typography.labelSmall,
                    color = ext.goldAccent,
                    modifier = Modifier.weight(1f)
                )
                // The counter button shows count of target; once done it shows a check and
                // further taps count nothing.
                FilledTonalButton(
                    onClick = onCount,
                    contentPadding = PaddingValues(horizontal = 16.dp, vertical = 6.dp),
                    modifier = Modifier.testTag("hisn_count_${entry.id}")
                ) {
                    // The icon switches from TouchApp to CheckCircle on the same isDone test that
                    // turns the border gold.
                    Icon(
                        imageVector = if (isDone) Icons.Rounded.CheckCircle else Icons.Rounded.TouchApp,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp)
                    )
                    Spacer(modifier = Modifier.size(6.dp))
                    // The text shows the count exactly as passed in, for example "5 / 33". It is
                    // not clamped to the target here.
                    Text(
                        text = "$count / ${entry.targetCount}",
                        style = MaterialTheme.typography.labelLarge.copy(fontFeatureSettings = "tnum")
                    )
                }
            }
        }
    }
}
