/*
 * Draws the learn-the-prayer screen from LearnPrayerViewModel's uiState and sends every choice
 * back to the view model: picking a step, picking a camera angle, and moving to the previous or
 * next step. Nothing here keeps its own copy of the step or the angle. From top to bottom: the
 * numbered step badges, the current step's title and subtitle, the 3D figure for its pose seen
 * from the chosen angle, the angle chips with that angle's note, the numbered instructions, the
 * step's dhikr, and the previous/next row, each button off at its end of the list.
 */
package com.example.ui.learn

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material.icons.automirrored.rounded.ArrowForward
import androidx.compose.material.icons.rounded.Videocam
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.domain.learn.PoseAngle
import com.example.ui.components.MushafOrnamentalBox
import com.example.ui.components.PrayerPoseIllustration
import com.example.ui.components.RubElHizbNumberBadge
import com.example.ui.theme.AmiriFontFamily
import com.example.ui.theme.LocalExtendedColors

/**
 * The screen keeps no state of its own. Step and angle come from the view model's state, and every
 * click calls one of selectStep, selectAngle, previousStep or nextStep.
 */
@Composable
fun LearnPrayerScreen(
    viewModel: LearnPrayerViewModel,
    modifier: Modifier = Modifier
) {
    // Every read below goes through this one snapshot, collected while the screen is visible.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // These theme colors give the badges, cards and chips their fills and borders.
    val ext = LocalExtendedColors.current
    // Taking step and angle once means every section below, including the semantics lambdas, reads
    // the same step and angle in a given recomposition.
    val step = uiState.currentStep
    // The same angle value picks the active chip, the figure's view and the note text.
    val angle = uiState.selectedAngle

    // The Box keeps the content column at the top of the screen and centred horizontally.
    Box(
        modifier = modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter
    ) {
        // verticalScroll comes before padding, so the padding is part of the scrolled content and
        // moves with it.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .widthIn(max = 640.dp)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(14.dp)
        ) {
            // 1. One numbered badge per step; the current one is filled with the primary color.
            // A plain scrolling Row keeps all eight badges composed, unlike a lazy row.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .testTag("learn_step_picker"),
                horizontalArrangement = Arrangement.spacedBy(6.dp, Alignment.CenterHorizontally)
            ) {
                // The index selects the step and marks the active badge. The number shown comes
                // from item.stepNumber, so the label follows the data rather than the position in
                // the list.
                uiState.steps.forEachIndexed { index, item ->
                    val isActive = index == uiState.currentStepIndex
                    // clip(CircleShape) comes before clickable, so the press ripple stays inside
                    // the circle. The semantics give each badge the step's title as its
                    // description.
                    RubElHizbNumberBadge(
                        numberText = item.stepNumber.toString(),
                        fillColor = if (isActive) MaterialTheme.colorScheme.primary else ext.cardElevated,
                        strokeColor = if (isActive) ext.goldAccent else ext.softBorder,
                        textColor = if (isActive) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable { viewModel.selectStep(index) }
                            .semantics { contentDescription = item.title }
                            .testTag("learn_step_$index")
                    )
                }
            }

            // 2. Title and subtitle, with the step's place in the list.
            Column(
                horizontalAlignment = Alignment.CenterHorizontally,
                modifier = Modifier.fillMaxWidth()
            ) {
                // For example, a stepNumber of 3 in a list of 8 steps reads "الخطوة 3 من 8". The
                // total is the list's size, not the largest stepNumber.
                Text(
                    text = "الخطوة ${step.stepNumber} من ${uiState.steps.size}",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
                // The title uses the Amiri face in bold, and carries a test tag.
                Text(
                    text = step.title,
                    style = MaterialTheme.typography.headlineSmall.copy(
                        fontFamily = AmiriFontFamily,
                        fontWeight = FontWeight.Bold
                    ),
                    color = MaterialTheme.colorScheme.primary,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.testTag("learn_step_title")
                )
                // The subtitle is centred under the title in the muted variant color.
                Text(
                    text = step.subtitle,
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center
                )
            }

            // 3. The 3D figure for this step's pose from the chosen angle. The figure fills its
            // parent, so this Surface gives it a fixed height. The description names the pose and
            // the angle the figure is drawn for.
            Surface(
                shape = RoundedCornerShape(20.dp),
                color = ext.cardElevated,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(320.dp)
                    .border(1.dp, ext.softBorder, RoundedCornerShape(20.dp))
                    .semantics { contentDescription = "${step.title} — ${angle.arabicTitle}" }
                    .testTag("learn_pose_figure")
            ) {
                // Changing either the step or the angle gives the illustration new arguments, so
                // the figure follows both selectors.
                PrayerPoseIllustration(poseType = step.poseType, angle = angle)
            }

            // 4. Angle chips, then the note this step gives for the chosen angle and what that
            // angle shows in general.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // There is one chip per PoseAngle constant, in declaration order, each taking an
                // equal share of the row through weight(1f).
                PoseAngle.entries.forEach { option ->
                    val isActive = option == angle
                    // RoundedCornerShape(50) means 50 percent corners, which gives a pill. The
                    // clip comes before clickable, so the ripple follows the pill. The active
                    // chip's border uses the same primary color as its fill.
                    Surface(
                        shape = RoundedCornerShape(50),
                        color = if (isActive) MaterialTheme.colorScheme.primary else ext.cardElevated,
                        modifier = Modifier
                            .weight(1f)
                            .border(
                                width = 1.dp,
                                color = if (isActive) MaterialTheme.colorScheme.primary else ext.softBorder,
                                shape = RoundedCornerShape(50)
                            )
                            .clip(RoundedCornerShape(50))
                            .clickable { viewModel.selectAngle(option) }
                            .testTag("learn_angle_${option.name.lowercase()}")
                    ) {
                        // maxLines = 1 keeps every chip one line tall, so a longer title is cut
                        // short rather than wrapped.
                        Text(
                            text = option.arabicTitle,
                            color = if (isActive) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface,
                            style = MaterialTheme.typography.labelMedium.copy(fontWeight = FontWeight.Bold),
                            textAlign = TextAlign.Center,
                            maxLines = 1,
                            modifier = Modifier.padding(vertical = 10.dp)
                        )
                    }
                }
            }
            // The primaryContainer fill sets this note apart from the cardElevated cards around
            // it.
            Surface(
                shape = RoundedCornerShape(16.dp),
                color = MaterialTheme.colorScheme.primaryContainer,
                modifier = Modifier.fillMaxWidth()
            ) {
                // Top alignment keeps the camera icon level with the first line when the note
                // wraps.
                Row(
                    modifier = Modifier.padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The camera icon is decorative and has a null description.
                    Icon(
                        imageVector = Icons.Rounded.Videocam,
                        contentDescription = null,
                        tint = MaterialTheme.colorScheme.primary,
                        modifier = Modifier.size(20.dp)
                    )
                    // This spacer keeps 8dp between the icon and the text column.
                    Spacer(Modifier.width(8.dp))
                    // The column stacks the step-specific note above the angle's general purpose.
                    Column {
                        // noteFor takes the current angle, so the note changes when either the
                        // step or the angle changes.
                        Text(
                            text = step.noteFor(angle),
                            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
                            color = MaterialTheme.colorScheme.onPrimaryContainer,
                            modifier = Modifier.testTag("learn_angle_note")
                        )
                        // defaultPurpose depends only on the angle, not on the step. It is dimmed
                        // to 80 percent alpha under the note.
                        Text(
                            text = angle.defaultPurpose,
                            style = MaterialTheme.typography.labelMedium,
                            color = MaterialTheme.colorScheme.onPrimaryContainer.copy(alpha = 0.8f)
                        )
                    }
                }
            }

            // 5. Numbered instructions, one row per line of the step.
            Surface(
                shape = RoundedCornerShape(16.dp),
                color = ext.cardElevated,
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, ext.softBorder, RoundedCornerShape(16.dp))
            ) {
                // The column stacks the heading and then one row per instruction, 10dp apart.
                Column(
                    modifier = Modifier.padding(14.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    // The heading is fixed text and does not change with the step.
                    Text(
                        text = "طريقة الأداء",
                        style = MaterialTheme.typography.titleSmall,
                        color = MaterialTheme.colorScheme.primary
                    )
                    // The numbering is index + 1, so the first line is 1 whatever the step's own
                    // number is. An empty list leaves only the heading.
                    step.steps.forEachIndexed { index, line ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            // These badges are drawn at 32dp with 11sp text and use the gold
                            // colors, which sets them apart from the step picker's badges.
                            RubElHizbNumberBadge(
                                numberText = (index + 1).toString(),
                                fillColor = ext.goldContainer,
                                strokeColor = ext.goldAccent,
                                textColor = ext.onGoldContainer,
                                size = 32.dp,
                                fontSize = 11.sp
                            )
                            // This spacer keeps 8dp between the badge and the instruction.
                            Spacer(Modifier.width(8.dp))
                            // As the last child without a weight, the text is measured in the
                            // width left after the badge and spacer, so long lines wrap.
                            Text(
                                text = line,
                                style = MaterialTheme.typography.bodyLarge,
                                color = MaterialTheme.colorScheme.onSurface
                            )
                        }
                    }
                }
            }

            // 6. The step's dhikr in the ornamental frame, in the Amiri face like the tasbih
            // phrase.
            MushafOrnamentalBox(
                borderColor = ext.goldAccent,
                backgroundColor = ext.goldContainer,
                modifier = Modifier.fillMaxWidth()
            ) {
                // The padding keeps the text clear of the ornamental frame's border.
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 14.dp)
                ) {
                    // The title is drawn in onGoldContainer at 82 percent alpha, dimmer than the
                    // dhikr below it.
                    Text(
                        text = step.dhikrTitle,
                        style = MaterialTheme.typography.labelLarge,
                        color = ext.onGoldContainer.copy(alpha = 0.82f)
                    )
                    // This spacer keeps 4dp between the title and the dhikr.
                    Spacer(Modifier.height(4.dp))
                    // The line height is a fixed 36sp, whatever the titleLarge size is, which
                    // leaves vertical room between lines of Arabic text.
                    Text(
                        text = step.dhikrArabic,
                        style = MaterialTheme.typography.titleLarge.copy(
                            fontFamily = AmiriFontFamily,
                            lineHeight = 36.sp
                        ),
                        color = ext.onGoldContainer,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.testTag("learn_dhikr_text")
                    )
                    // This spacer keeps 4dp between the dhikr and the note.
                    Spacer(Modifier.height(4.dp))
                    // The note uses the same dimmed color as the title above the dhikr.
                    Text(
                        text = step.dhikrNote,
                        style = MaterialTheme.typography.labelMedium,
                        color = ext.onGoldContainer.copy(alpha = 0.82f),
                        textAlign = TextAlign.Center
                    )
                }
            }

            // 7. Previous / next. In the forced RTL layout the first button sits on the right,
            // and the auto-mirrored arrows point the way each one moves.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The button is disabled when hasPrevious is false, so previousStep is not sent
                // from the first step. minimumInteractiveComponentSize keeps the touch target at
                // least the minimum interactive size.
                FilledTonalButton(
                    onClick = { viewModel.previousStep() },
                    enabled = uiState.hasPrevious,
                    shape = RoundedCornerShape(16.dp),
                    contentPadding = PaddingValues(vertical = 12.dp),
                    modifier = Modifier
                        .weight(1f)
                        .minimumInteractiveComponentSize()
                        .testTag("learn_prev_button")
                ) {
                    // The arrow comes before the text here, so it sits on this button's outer
                    // edge.
                    Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = null, modifier = Modifier.size(18.dp))
                    // This spacer keeps 6dp between the arrow and the label.
                    Spacer(Modifier.width(6.dp))
                    // The label is fixed text.
                    Text("السابق")
                }
                // The button is disabled when hasNext is false, so nextStep is not sent from the
                // last step.
                FilledTonalButton(
                    onClick = { viewModel.nextStep() },
                    enabled = uiState.hasNext,
                    shape = RoundedCornerShape(16.dp),
                    contentPadding = PaddingValues(vertical = 12.dp),
                    modifier = Modifier
                        .weight(1f)
                        .minimumInteractiveComponentSize()
                        .testTag("learn_next_button")
                ) {
                    // The text comes before the arrow here, the reverse of the previous button, so
                    // the arrow again ends up on the outer edge.
                    Text("التالي")
                    // This spacer keeps 6dp between the label and the arrow.
                    Spacer(Modifier.width(6.dp))
                    // The arrow uses the same 18dp size as the other button's arrow.
                    Icon(Icons.AutoMirrored.Rounded.ArrowForward, contentDescription = null, modifier = Modifier.size(18.dp))
                }
            }

            // This trailing spacer adds 8dp below the buttons, on top of the column's spacing and
            // bottom padding.
            Spacer(Modifier.height(8.dp))
        }
    }
}
