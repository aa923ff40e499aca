/*
 * Draws an animated prayer-pose figure inside an arch backdrop and lets the user orbit a virtual
 * camera around it by dragging. A pose change blends the old and new skeletons as morph progress
 * runs from 0 to 1, and the preset angle plus the drag offsets set the yaw and pitch passed to the
 * scene renderer. The drag offsets are shared state: the gesture handler writes them, the angle
 * effect and the reset badge zero them, and the springs and the corner badge read them.
 */
package com.example.ui.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Autorenew
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.example.domain.learn.PoseAngle
import com.example.domain.learn.PrayerPoseType
import com.example.ui.theme.LocalExtendedColors
import kotlin.math.abs

@Composable
fun PrayerPoseIllustration(
    poseType: PrayerPoseType,
    angle: PoseAngle,
    modifier: Modifier = Modifier
) {
    val extendedColors = LocalExtendedColors.current
    val primaryColor = MaterialTheme.colorScheme.primary
    val goldAccent = extendedColors.goldAccent

    // fromPose and toPose start equal and morph starts at 1, so the first frame shows the initial
    // pose fully, with no animation.
    var fromPose by remember { mutableStateOf(poseType) }
    var toPose by remember { mutableStateOf(poseType) }
    val morph = remember { Animatable(1f) }

    // Keyed on poseType, so a new pose cancels any running morph and restarts this block. The
    // check skips the first run, when poseType already equals toPose.
    LaunchedEffect(poseType) {
        if (poseType != toPose) {
            fromPose = toPose
            toPose = poseType
            // Snapping to 0 restarts the blend from the from-pose. Without it, the tween would
            // begin at the old progress, often already 1, and end at once.
            morph.snapTo(0f)
            morph.animateTo(1f, tween(durationMillis = 420))
        }
    }

    // ── 3D Orbit Camera State (manual user rotation) ──
    var dragYawOffset by remember { mutableFloatStateOf(0f) }
    var dragPitchOffset by remember { mutableFloatStateOf(0f) }

    // Reset manual drag rotation when the user switches the active camera preset angle
    LaunchedEffect(angle) {
        // This also runs on first composition, where zeroing does nothing. On later preset changes
        // it drops any manual rotation, so the new preset shows as defined.
        dragYawOffset = 0f
        dragPitchOffset = 0f
    }

    // Determine base 3D camera orientation based on the chosen preset angle
    // FRONT = near-frontal camera, SIDE = cinematic turned profile, TOP = dramatic overhead bird's eye
    val baseYaw = when (angle) {
        PoseAngle.FRONT -> 12f  // Slightly turned to capture the person's body beautifully
        PoseAngle.SIDE -> 76f   // Highly rotated sideways profile showing thickness and longitudinal depth
        PoseAngle.TOP -> 0f     // Pure face-on top-down perspective
    }
    val basePitch = when (angle) {
        PoseAngle.FRONT -> 16f // Slight elegant downward camera pitch
        PoseAngle.SIDE -> 15f  // Slight downward camera pitch
        PoseAngle.TOP -> 68f   // Steep bird's eye camera elevation
    }

    // Animate camera transitions for absolute smoothness
    val animYaw by animateFloatAsState(
        targetValue = baseYaw + dragYawOffset,
        animationSpec = spring(stiffness = 400f),
        label = "camera_3d_yaw"
    )
    // The sum can leave the drag range even though the offset is already limited. TOP gives 68 +
    // 65 = 133, clamped to 82. FRONT gives 16 - 55 = -39, clamped to 6. Yaw has no clamp and keeps
    // growing as the user drags.
    val animPitch by animateFloatAsState(
        // Clamp the pitch between 6° and 82° so the user camera stays cinematic and never flips upside down
        targetValue = (basePitch + dragPitchOffset).coerceIn(6f, 82f),
        animationSpec = spring(stiffness = 400f),
        label = "camera_3d_pitch"
    )

    // Morph the coordinates in 3D space
    val interpolatedPoints = remember(fromPose, toPose, morph.value) {
        lerpSkeleton(
            a = skeletonFor(fromPose),
            b = skeletonFor(toPose),
            t = morph.value
        )
    }

    // Premium 3D colors
    // The primary color moved 34% toward white and 42% toward black gives three tones of one hue
    // for shading the robe.
    val robeHighlight = lerp(primaryColor, Color.White, 0.34f)
    val robeShadow = lerp(primaryColor, Color.Black, 0.42f)
    val faceSkin = lerp(extendedColors.goldContainer, Color(0xFFD8B894), 0.55f)
    val matPrimary = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.85f)
    val matBorder = primaryColor.copy(alpha = 0.7f)

    // This measures distance from the preset, not whether a finger is down. After release it stays
    // true until both offsets are within 3 degrees of zero, so the reset badge stays visible while
    // the view is rotated.
    val isRotated = abs(dragYawOffset) > 3f || abs(dragPitchOffset) > 3f

    Box(
        modifier = modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // Each move adds to the offsets: 100 px across turns yaw by 42 degrees, and 100 px
                // down changes pitch by 32. Consuming the change stops parent scrollers from also
                // taking the drag. The Unit key keeps one detector alive for the composable's
                // lifetime.
                detectDragGestures { change, dragAmount ->
                    change.consume()
                    // Natural manual orbital rotation mapping to finger drag offsets (Yaw and Pitch)
                    dragYawOffset += dragAmount.x * 0.42f
                    // Pitch offset is kept within its drag limits
                    dragPitchOffset = (dragPitchOffset + dragAmount.y * 0.32f).coerceIn(-55f, 65f)
                }
            }
    ) {
        Canvas(
            modifier = Modifier.fillMaxSize()
        ) {
            // Backdrop coordinates are fractions of the canvas size, so the arch scales with it.
            // On a 200 by 300 canvas, its sides sit at x 28 and 172 and its apex at y 18.
            val w = size.width
            val h = size.height

            // Draw the mihrab arch backdrop
            val archColor = primaryColor.copy(alpha = 0.055f)
            val archStroke = goldAccent.copy(alpha = 0.20f)
            val archPath = Path().apply {
                moveTo(w * 0.14f, h * 0.90f)
                lineTo(w * 0.14f, h * 0.34f)
                quadraticTo(w * 0.17f, h * 0.11f, w * 0.50f, h * 0.06f)
                quadraticTo(w * 0.83f, h * 0.11f, w * 0.86f, h * 0.34f)
                lineTo(w * 0.86f, h * 0.90f)
                close()
            }
            // The fill fades from the faint primary tint at the top of the drawing area to
            // transparent at the bottom. A 2 px gold outline is then stroked over it, before the
            // figure, so the figure sits in front.
            drawPath(archPath, brush = Brush.verticalGradient(listOf(archColor, Color.Transparent)))
            drawPath(archPath, color = archStroke, style = Stroke(width = 2f))

            // Draw high-fidelity frame-by-frame 3D cinematic prayer scene!
            render3DPrayerScene(
                skeleton = interpolatedPoints,
                yawDeg = animYaw,
                pitchDeg = animPitch,
                robePrimary = primaryColor,
                robeShadow = robeShadow,
                robeHighlight = robeHighlight,
                skinTone = faceSkin,
                eyeColor = extendedColors.goldContainer,
                goldColor = goldAccent,
                matPrimary = matPrimary,
                matBorder = matBorder
            )
        }

        // Premium corner badge showing live 360 rotate indicator & Reset Button
        Row(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(8.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (isRotated) {
                // The clip comes after the border and before clickable, so the press ripple stays
                // inside the pill shape.
                Surface(
                    modifier = Modifier
                        .border(0.75.dp, primaryColor.copy(alpha = 0.4f), RoundedCornerShape(50))
                        .clip(RoundedCornerShape(50))
                        .clickable {
                            // Zeroing only the offsets lets the springs carry the camera back to
                            // the preset yaw and pitch. isRotated then turns false and the hint
                            // pill replaces this one.
                            dragYawOffset = 0f
                            dragPitchOffset = 0f
                        },
                    shape = RoundedCornerShape(50),
                    color = MaterialTheme.colorScheme.primaryContainer
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Icon(
                            imageVector = Icons.Rounded.Refresh,
                            contentDescription = "إعادة ضبط الزاوية",
                            modifier = Modifier.size(14.dp),
                            tint = primaryColor
                        )
                        Spacer(Modifier.width(4.dp))
                        Text(
                            text = "إعادة الزاوية",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onPrimaryContainer
                        )
                    }
                }
            } else {
                Surface(
                    modifier = Modifier.border(0.75.dp, extendedColors.softBorder, RoundedCornerShape(50)),
                    shape = RoundedCornerShape(50),
                    color = MaterialTheme.colorScheme.surface.copy(alpha = 0.78f)
                ) {
                    Row(
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The description is null because the text beside the icon carries the
                        // meaning for accessibility.
                        Icon(
                            imageVector = Icons.Rounded.Autorenew,
                            contentDescription = null,
                            modifier = Modifier.size(14.dp),
                            tint = primaryColor
                        )
                        Spacer(Modifier.width(4.dp))
                        Text(
                            text = "3D • اسحب للتدوير",
                            style = MaterialTheme.typography.labelSmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant
                        )
                    }
                }
            }
        }
    }
}
