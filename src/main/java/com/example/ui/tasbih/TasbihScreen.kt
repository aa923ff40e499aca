/*
 * Draws the tasbih counter screen from the state that TasbihViewModel exposes as uiState, and
 * sends every user action back to the view model: picking a preset, picking a target, tapping to
 * count, resetting and switching haptics. Nothing here changes a count itself. Each tap calls a
 * view-model method, and the screen recomposes when the new state arrives. The layout runs from
 * top to bottom: preset chips, the selected phrase, target chips with the total, a progress ring
 * with beads around the tap button, a cycle banner, and the action row. One
 * MutableInteractionSource is shared by the tap button's clickable and the press-scale animation.
 * A target of 0 switches the ring, beads, caption and banner into open-count mode.
 */
package com.example.ui.tasbih

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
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
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.TouchApp
import androidx.compose.material.icons.rounded.Vibration
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlin.math.cos
import kotlin.math.sin

import com.example.ui.components.IslamicGeometricOverlay
import com.example.ui.components.MushafOrnamentalBox
import com.example.ui.theme.LocalExtendedColors
import com.example.ui.theme.AmiriFontFamily

@Composable
fun TasbihScreen(
    viewModel: TasbihViewModel,
    modifier: Modifier = Modifier
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so each
    // new state recomposes the screen while it is visible; every read below goes through this one
    // snapshot.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // ext supplies the theme's extra colors (gold, card, border and gradient shades) that the
    // colorScheme does not carry.
    val ext = LocalExtendedColors.current
    // The haptic handle is read here in composable scope because the counter button's click lambda
    // is not composable and cannot read a composition local itself.
    val haptic = LocalHapticFeedback.current

    // Press state drives the button scale animation
    val interactionSource = remember { MutableInteractionSource() }
    // isPressed is true from press down until release or cancel, as reported by the same
    // interactionSource passed to the counter button's clickable; without that sharing this flag
    // would never change and the button would never shrink.
    val isPressed by interactionSource.collectIsPressedAsState()
    // Holding the button targets 0.94, a 6% shrink; releasing targets 1 again, so the button
    // springs back to full size.
    val buttonScaleTarget = if (isPressed) 0.94f else 1f
    // buttonScale feeds the scale modifier on the counter button; a spring carries its current
    // velocity when the press state flips mid-animation, so a quick tap reverses smoothly instead
    // of jumping.
    val buttonScale by animateFloatAsState(
        targetValue = buttonScaleTarget,
        animationSpec = spring(stiffness = Spring.StiffnessMediumLow),
        label = "tasbih_button_scale"
    )

    // Animate progress arc smoothly from 0 to 1 (per cycle)
    val animatedProgress by animateFloatAsState(
        targetValue = uiState.cycleProgress,
        animationSpec = tween(durationMillis = 240),
        label = "tasbih_ring_progress"
    )

    // The outer Box fills the screen and pins the content column to the top center.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ) {
        // The column scrolls vertically so the 268dp ring and the action row stay reachable on
        // short screens; spacedBy(14.dp) sets the gap between the six sections.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .widthIn(max = 640.dp)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // 1. Selectable dhikr presets in a LazyRow
            LazyRow(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                contentPadding = PaddingValues(horizontal = 2.dp)
            ) {
                // Keying items by id ties each chip's remembered animation state to its preset, so
                // the scale and alpha animations follow the right chip and not a list position.
                items(
                    TasbihCatalog.presets,
                    key = { it.id }
                ) { dhikr ->
                    val isActive = dhikr.id == uiState.selectedDhikr.id
                    // presetScale grows the active chip to 1.15 and keeps the others at 1.0; because
                    // it is applied in graphicsLayer, it changes only drawing, not measured size,
                    // so the enlarged chip draws over its 8dp gaps instead of pushing its
                    // neighbours.
                    val presetScale by animateFloatAsState(
                        targetValue = if (isActive) 1.15f else 1.0f,
                        animationSpec = spring(stiffness = Spring.StiffnessMediumLow),
                        label = "tasbih_preset_scale_${dhikr.id}"
                    )
                    // presetAlpha is fully opaque when active and 0.82 otherwise; its spring is stiffer than
                    // the scale's, so the fade settles before the size does.
                    val presetAlpha by animateFloatAsState(
                        targetValue = if (isActive) 1.0f else 0.82f,
                        animationSpec = spring(stiffness = Spring.StiffnessMedium),
                        label = "tasbih_preset_alpha_${dhikr.id}"
                    )

                    // The accessibility description differs between the selected and unselected
                    // chip, so a screen reader announces both the state and the full arabicText,
                    // not only the short label drawn on the chip.
                    val chipDescription = if (isActive) {
                        "العبارة المختارة: ${dhikr.arabicText}"
                    } else {
                        "اختيار العبارة: ${dhikr.arabicText}"
                    }

                    // A pill shape at 50% corner radius; the active chip gets primaryContainer and
                    // a 4dp shadow, while inactive chips sit flat on a translucent card color.
                    Surface(
                        shape = RoundedCornerShape(50),
                        color = if (isActive) {
                            MaterialTheme.colorScheme.primaryContainer
                        } else {
                            ext.cardElevated.copy(alpha = 0.8f)
                        },
                        border = null,
                        shadowElevation = if (isActive) 4.dp else 0.dp,
                        modifier = Modifier
                            .graphicsLayer {
                                // Scale and alpha both come from the per-chip animations above and
                                // are applied together in one layer.
                                scaleX = presetScale
                                scaleY = presetScale
                                alpha = presetAlpha
                            }
                            .clip(RoundedCornerShape(50))
                            .clickable {
                                // Selection goes through the view model, and the chip only
                                // highlights once uiState.selectedDhikr.id matches on the next
                                // state.
                                viewModel.selectDhikr(dhikr)
                            }
                            .semantics {
                                // This sets the semantic description to chipDescription, so
                                // state-specific wording reaches accessibility services.
                                this.contentDescription = chipDescription
                            }
                            .testTag("tasbih_preset_${dhikr.id}")
                    ) {
                        // The chip shows shortLabel, switching to bold and onPrimaryContainer when
                        // active.
                        Text(
                            text = dhikr.shortLabel,
                            color = if (isActive) MaterialTheme.colorScheme.onPrimaryContainer else MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.labelMedium.copy(
                                fontWeight = if (isActive) FontWeight.Bold else FontWeight.SemiBold
                            ),
                            modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp)
                        )
                    }
                }
            }

            // 2. Ornamental box showing the selected dhikr
            MushafOrnamentalBox(
                borderColor = ext.goldAccent,
                backgroundColor = ext.goldContainer,
                modifier = Modifier.fillMaxWidth()
            ) {
                // This column gives the phrase and hint inner padding inside the ornamental frame.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 14.dp)
                ) {
                    // AnimatedContent is keyed on the selected dhikr: when it changes, the old
                    // text fades out over 150ms while the new one fades in over 200ms, both
                    // running at once, so the outgoing phrase is gone before the incoming one is
                    // fully opaque.
                    AnimatedContent(
                        targetState = uiState.selectedDhikr,
                        transitionSpec = {
                            (fadeIn(animationSpec = tween(200))).togetherWith(fadeOut(animationSpec = tween(150)))
                        },
                        label = "dhikr_text_transition"
                    ) { dhikr ->
                        Column(
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Top
                        ) {
                            // The phrase is set at 28sp with a 42sp line height (1.5×), leaving
                            // vertical room for Arabic marks when the text wraps to several lines.
                            Text(
                                text = dhikr.arabicText,
                                color = ext.onGoldContainer,
                                style = MaterialTheme.typography.headlineMedium.copy(
                                    fontFamily = AmiriFontFamily,
                                    fontSize = 28.sp,
                                    lineHeight = 42.sp
                                ),
                                textAlign = TextAlign.Center
                            )
                            Spacer(modifier = Modifier.height(4.dp))
                            // virtueHint is drawn at 82% alpha so it reads as secondary to the
                            // phrase above.
                            Text(
                                text = dhikr.virtueHint,
                                color = ext.onGoldContainer.copy(alpha = 0.82f),
                                style = MaterialTheme.typography.labelMedium,
                                textAlign = TextAlign.Center
                            )
                        }
                    }
                }
            }

            // 3. Target chips + total count label
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Target chips
                Row(
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // There is one chip per entry in TasbihCatalog.targets, in catalog order; the
                    // chip whose value equals uiState.target is highlighted.
                    TasbihCatalog.targets.forEach { goal ->
                        val isGoalActive = uiState.target == goal
                        // A goal of 0 means an open count and gets a word label; any other goal
                        // shows its digits.
                        val goalLabel = if (goal == 0) "مفتوح" else goal.toString()

                        // When active, the border takes the same color as the fill, so it blends
                        // in; inactive chips show a softBorder outline around the card color.
                        Surface(
                            shape = RoundedCornerShape(50),
                            color = if (isGoalActive) MaterialTheme.colorScheme.primary else ext.cardElevated,
                            modifier = Modifier
                                .border(
                                    width = 1.dp,
                                    color = if (isGoalActive) MaterialTheme.colorScheme.primary else ext.softBorder,
                                    shape = RoundedCornerShape(50)
                                )
                                .clip(RoundedCornerShape(50))
                                .clickable { viewModel.selectTarget(goal) }
                                .testTag("tasbih_target_$goal")
                        ) {
                            // The "tnum" feature asks for tabular figures, so every digit has the
                            // same width and numbers in the chips line up evenly.
                            Text(
                                text = goalLabel,
                                color = if (isGoalActive) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
                                style = MaterialTheme.typography.labelMedium.copy(
                                    fontWeight = FontWeight.Bold,
                                    fontFeatureSettings = "tnum"
                                ),
                                modifier = Modifier.padding(horizontal = 12.dp, vertical = 7.dp)
                            )
                        }
                    }
                }

                // Total count tracker chip
                Surface(
                    shape = RoundedCornerShape(50),
                    color = MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.7f)
                ) {
                    // The total uses tabular figures too, so the chip width changes only when the
                    // number gains a digit, not on every tap.
                    Text(
                        text = "الإجمالي: ${uiState.totalCount}",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.labelMedium.copy(
                            fontWeight = FontWeight.SemiBold,
                            fontFeatureSettings = "tnum"
                        ),
                        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp)
                    )
                }
            }

            // This adds 4dp on top of the column's 14dp spacing before the ring section.
            Spacer(modifier = Modifier.height(4.dp))

            // 4. Progress ring with beads around the counter button
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier.size(268.dp)
            ) {
                // The colors are read here in composable scope because MaterialTheme.colorScheme
                // is a composable getter and cannot be called inside Canvas's DrawScope lambda.
                val primary = MaterialTheme.colorScheme.primary
                val trackColor = MaterialTheme.colorScheme.surfaceVariant
                val gold = ext.goldAccent

                // The canvas fills the 268dp box and draws the track, the arc and the beads behind
                // the 204dp button, which sits on top in the same Box.
                Canvas(modifier = Modifier.fillMaxSize()) {
                    val stroke = 10.dp.toPx()
                    // Worked example: 268dp / 2 − 18dp = 116dp ring radius. Minus half the 10dp
                    // stroke, the ring's inner edge is at 111dp, just outside the 102dp button
                    // radius.
                    val radius = size.minDimension / 2f - 18.dp.toPx()
                    val center = Offset(size.width / 2f, size.height / 2f)

                    // Base ring track
                    drawCircle(
                        color = trackColor,
                        radius = radius,
                        center = center,
                        style = Stroke(width = stroke)
                    )

                    // Animated progress arc for the current target
                    if (uiState.target > 0) {
                        // No arc is drawn in open mode. Otherwise progress maps to degrees; for
                        // example, 0.25 × 360 = 90°, drawn clockwise from −90° (12 o'clock) to 3
                        // o'clock.
                        val sweep = animatedProgress * 360f
                        // The arc turns gold while the cycle is completed; StrokeCap.Round rounds
                        // both arc ends.
                        drawArc(
                            color = if (uiState.isCycleCompleted) gold else primary,
                            startAngle = -90f,
                            sweepAngle = sweep,
                            useCenter = false,
                            topLeft = Offset(center.x - radius, center.y - radius),
                            size = Size(radius * 2, radius * 2),
                            style = Stroke(width = stroke, cap = StrokeCap.Round)
                        )
                    }

                    // Beads orbiting outside the ring
                    val beadRadius = radius + 13.dp.toPx()
                    // 33 beads are used for targets 33, 99 and 100; every other target, including
                    // 0 for an open count, uses 24.
                    val totalBeads = if (uiState.target in listOf(33, 99, 100)) 33 else 24
                    // In open mode the lit count wraps; for example, count 50 with 24 beads gives
                    // 50 % 24 = 2 lit beads, and it resets to 0 every 24 taps. In target mode,
                    // animated progress is scaled and truncated; for example, 0.5 × 33 = 16.5,
                    // which becomes 16. coerceIn keeps the result within 0..totalBeads.
                    val activeBeads = if (uiState.target <= 0) {
                        // Open count: beads light up cyclically with the count
                        (uiState.count % totalBeads)
                    } else {
                        (animatedProgress * totalBeads).toInt().coerceIn(0, totalBeads)
                    }

                    // Each bead is placed on a larger circle outside the ring: 116dp + 13dp =
                    // 129dp from the center.
                    for (i in 0 until totalBeads) {
                        // Beads are spaced evenly; with 24 beads they sit 15° apart. i = 0 is at
                        // −90° (top), and i = 6 is at 0° (right), because screen y points down, so
                        // beads advance clockwise in the same direction as the arc.
                        val angleDeg = -90.0 + (360.0 / totalBeads) * i
                        val angleRad = Math.toRadians(angleDeg)
                        // A polar-to-screen conversion: cos gives the horizontal offset and sin
                        // the vertical offset from the center, at beadRadius.
                        val beadX = center.x + (beadRadius * cos(angleRad)).toFloat()
                        val beadY = center.y + (beadRadius * sin(angleRad)).toFloat()

                        // The first activeBeads beads are lit, so the lit run starts at the top
                        // and grows along with the arc.
                        val isBeadLit = i < activeBeads
                        val beadColor = if (isBeadLit) {
                            gold
                        } else {
                            primary.copy(alpha = 0.18f)
                        }
                        // Lit beads are 3.6dp and unlit beads 2.5dp; the largest bead reaches
                        // 129dp + 3.6dp = 132.6dp, which still fits inside the box's 134dp
                        // half-width.
                        val sizeDp = if (isBeadLit) 3.6.dp else 2.5.dp
                        drawCircle(
                            color = beadColor,
                            radius = sizeDp.toPx(),
                            center = Offset(beadX, beadY)
                        )
                    }
                }

                // Counter button
                Box(
                    modifier = Modifier
                        .size(204.dp)
                        .scale(buttonScale)
                        .clip(CircleShape)
                        .background(
                            brush = Brush.linearGradient(
                                colors = listOf(
                                    ext.heroGradientStart,
                                    ext.heroGradientMid,
                                    ext.heroGradientEnd
                                )
                            )
                        )
                        .border(
                            width = 2.dp,
                            color = ext.goldAccent.copy(alpha = 0.55f),
                            shape = CircleShape
                        )
                        .clickable(
                            interactionSource = interactionSource,
                            indication = ripple(bounded = true, color = Color.White)
                        ) {
                            // A stronger haptic when this tap completes the target
                            val isAboutToReachTarget = uiState.target > 0 && ((uiState.count + 1) % uiState.target == 0)
                            // isAboutToReachTarget uses the pre-tap count. With target 33 and
                            // count 32, (32 + 1) % 33 == 0, so LongPress fires; with count 10,
                            // TextHandleMove fires. The modulo makes the strong pulse repeat at
                            // 33, 66 and so on. No feedback fires while hapticEnabled is false.
                            if (uiState.hapticEnabled) {
                                haptic.performHapticFeedback(
                                    if (isAboutToReachTarget) HapticFeedbackType.LongPress else HapticFeedbackType.TextHandleMove
                                )
                            }
                            // increment is called after the haptic choice, so the state read above
                            // still holds the pre-tap values; the new count appears only when the
                            // view model emits the next state.
                            viewModel.increment()
                        }
                        .testTag("tasbih_increment_button"),
                    contentAlignment = Alignment.Center
                ) {
                    // Geometric pattern overlay
                    IslamicGeometricOverlay(
                        patternColor = Color.White.copy(alpha = 0.08f),
                        glowColor = ext.goldContainer.copy(alpha = 0.14f),
                        modifier = Modifier.matchParentSize()
                    )

                    // Count display inside the button
                    Column(
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {
                        // The count is drawn at 52sp with tabular figures, so the digits keep a
                        // fixed width as the number grows.
                        Text(
                            text = "${uiState.count}",
                            color = Color.White,
                            style = MaterialTheme.typography.displaySmall.copy(
                                fontWeight = FontWeight.Bold,
                                fontFeatureSettings = "tnum",
                                fontSize = 52.sp,
                                lineHeight = 58.sp
                            ),
                            modifier = Modifier.testTag("tasbih_count_text")
                        )
                        // This is a small gap between the count and the caption below it.
                        Spacer(modifier = Modifier.height(4.dp))
                        // In target mode the caption shows the step within the current cycle
                        // against the target; with an open count there is no cycle, so a tap hint
                        // is shown instead.
                        if (uiState.target > 0) {
                            Text(
                                text = "${uiState.cycleStep} / ${uiState.target}",
                                color = ext.goldContainer,
                                style = MaterialTheme.typography.labelLarge.copy(
                                    fontFeatureSettings = "tnum"
                                )
                            )
                        } else {
                            // This row holds the open-count hint icon and text side by side.
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(4.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // The icon is decorative, so its contentDescription is null; the
                                // text beside it carries the meaning.
                                Icon(
                                    imageVector = Icons.Rounded.TouchApp,
                                    contentDescription = null,
                                    tint = ext.goldContainer,
                                    modifier = Modifier.size(16.dp)
                                )
                                // The hint text uses the same goldContainer tint as the icon.
                                Text(
                                    text = "اضغط للتسبيح",
                                    color = ext.goldContainer,
                                    style = MaterialTheme.typography.labelMedium
                                )
                            }
                        }
                    }
                }
            }

            // 5. Cycle completion milestone banner
            if (uiState.target > 0) {
                // The text color is chosen to contrast with whichever container color the banner
                // below uses.
                val milestoneTextColor = if (uiState.isCycleCompleted) {
                    MaterialTheme.colorScheme.onPrimaryContainer
                } else {
                    MaterialTheme.colorScheme.onSurfaceVariant
                }

                // The banner appears only in target mode; its fill switches from cardElevated to
                // primaryContainer while isCycleCompleted is true.
                Surface(
                    shape = RoundedCornerShape(50),
                    color = if (uiState.isCycleCompleted) {
                        MaterialTheme.colorScheme.primaryContainer
                    } else {
                        ext.cardElevated
                    },
                    modifier = Modifier.border(1.dp, ext.softBorder, RoundedCornerShape(50))
                ) {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(horizontal = 14.dp, vertical = 7.dp)
                    ) {
                        // A completed cycle shows a check icon and a message with completedCycles;
                        // otherwise only the completed-cycle count is shown.
                        if (uiState.isCycleCompleted) {
                            Icon(
                                imageVector = Icons.Rounded.CheckCircle,
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.primary,
                                modifier = Modifier.size(17.dp)
                            )
                            // This message embeds completedCycles and is drawn bold for emphasis.
                            Text(
                                text = "اكتملت الدورة (${uiState.completedCycles}) — تقبل الله منكم",
                                color = milestoneTextColor,
                                style = MaterialTheme.typography.labelMedium,
                                fontWeight = FontWeight.Bold
                            )
                        } else {
                            // This is the plain count line shown between completions, using
                            // tabular figures.
                            Text(
                                text = "الدورات المكتملة: ${uiState.completedCycles}",
                                color = milestoneTextColor,
                                style = MaterialTheme.typography.labelMedium.copy(
                                    fontFeatureSettings = "tnum"
                                )
                            )
                        }
                    }
                }
            }

            // 6. Actions (Reset button + Haptic feedback toggle)
            Row(
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp)
            ) {
                // Reset button
                FilledTonalButton(
                    onClick = {
                        viewModel.resetCounter()
                    },
                    modifier = Modifier
                        .weight(1f)
                        .minimumInteractiveComponentSize()
                        .testTag("tasbih_reset_button"),
                    enabled = uiState.count > 0,
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.filledTonalButtonColors(
                        containerColor = MaterialTheme.colorScheme.secondaryContainer,
                        contentColor = MaterialTheme.colorScheme.onSecondaryContainer
                    ),
                    contentPadding = PaddingValues(vertical = 14.dp),
                    // The label is resetButtonContent. The button is disabled while count is 0,
                    // and its onClick only delegates to resetCounter.
                    content = resetButtonContent
                )

                // The whole Surface is the haptic toggle: tapping anywhere calls toggleHaptic, and
                // the fill reflects hapticEnabled. minimumInteractiveComponentSize ensures at
                // least a 48dp touch target.
                Surface(
                    shape = RoundedCornerShape(16.dp),
                    color = if (uiState.hapticEnabled) {
                        MaterialTheme.colorScheme.primaryContainer
                    } else {
                        ext.cardElevated
                    },
                    modifier = Modifier
                        .minimumInteractiveComponentSize()
                        .border(1.dp, ext.softBorder, RoundedCornerShape(16.dp))
                        .clip(RoundedCornerShape(16.dp))
                        .clickable { viewModel.toggleHaptic() }
                        .testTag("tasbih_haptic_toggle")
                ) {
                    // This row lays out the toggle's icon and state label with 6dp spacing.
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier.padding(horizontal = 16.dp, vertical = 14.dp)
                    ) {
                        // Unlike the decorative icons above, this icon has a description; its tint
                        // switches with hapticEnabled.
                        Icon(
                            imageVector = Icons.Rounded.Vibration,
                            contentDescription = "الاهتزاز",
                            tint = if (uiState.hapticEnabled) {
                                MaterialTheme.colorScheme.primary
                            } else {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            },
                            modifier = Modifier.size(20.dp)
                        )
                        // The label shows the current mode, not the action, switching between two
                        // words according to hapticEnabled.
                        Text(
                            text = if (uiState.hapticEnabled) "اهتزاز" else "صامت",
                            color = if (uiState.hapticEnabled) {
                                MaterialTheme.colorScheme.onPrimaryContainer
                            } else {
                                MaterialTheme.colorScheme.onSurfaceVariant
                            },
                            style = MaterialTheme.typography.titleSmall
                        )
                    }
                }
            }

            // This is trailing space so the action row does not sit flush against the bottom when
            // scrolled to the end.
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}
