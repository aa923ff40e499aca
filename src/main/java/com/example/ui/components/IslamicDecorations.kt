/*
 * Draws decorative Compose graphics on a Canvas. A full-size overlay shows a radial glow under
 * staggered rows of outlined eight-pointed stars. A number badge frames text with two filled and
 * outlined squares set at 45 degrees to each other. A rounded container draws a double border and
 * corner diamonds behind caller content, and a small icon shows a filled star with a centre dot.
 * Every size is worked out from the canvas size or dp values while drawing, and only the private
 * star helper is shared.
 */
package com.example.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun IslamicGeometricOverlay(
    patternColor: Color = Color.White.copy(alpha = 0.08f),
    glowColor: Color = Color.White.copy(alpha = 0.14f),
    modifier: Modifier = Modifier
) {
    Canvas(modifier = modifier.fillMaxSize()) {
        val width = size.width
        val height = size.height

        // The glow is drawn first, so the stars lie over it. It is centred 16% across and 20%
        // down, and its radius is 58% of the width, so on a 400 px wide canvas it fades out 232 px
        // from that point.
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(glowColor, Color.Transparent),
                center = Offset(width * 0.16f, height * 0.20f),
                radius = width * 0.58f
            ),
            radius = width * 0.58f,
            center = Offset(width * 0.16f, height * 0.20f)
        )

        // Spacing, star radius and stroke are converted from dp inside the draw scope, so the
        // pattern keeps the same physical size on every screen density.
        val tileSize = 76.dp.toPx()
        val radius = 22.dp.toPx()
        val stroke = Stroke(width = 1.1.dp.toPx())

        var rowIndex = 0
        // Rows start 0.4 tile down and continue until y passes the height plus one tile, so stars
        // cut off by the bottom edge are still drawn.
        var y = tileSize * 0.4f
        while (y < height + tileSize) {
            // Odd rows shift half a tile to the right to stagger the stars; with 76 dp tiles, row
            // 1 starts 38 dp further right than row 0.
            val horizontalShift = if (rowIndex % 2 == 0) 0f else tileSize * 0.5f
            // Columns start at 35% of the width, so the left part of the canvas gets no stars.
            var x = (width * 0.35f) + horizontalShift
            while (x < width + tileSize) {
                drawEightPointStar(
                    center = Offset(x, y),
                    radius = radius,
                    color = patternColor,
                    stroke = stroke
                )
                x += tileSize
            }
            // Rows step by 0.85 tile, so rows sit closer together than columns.
            y += tileSize * 0.85f
            rowIndex++
        }
    }
}

// Two outlined squares, the second rotated by 45 degrees, form the eight-pointed star.
private fun DrawScope.drawEightPointStar(
    center: Offset,
    radius: Float,
    color: Color,
    stroke: Stroke
) {
    // A side of radius times 1.414 gives a half-diagonal of about radius, so the corners of both
    // squares end near radius from the centre; with 22 dp the side is about 31 dp.
    val squareSize = radius * 1.414f
    val topLeft = Offset(center.x - squareSize / 2f, center.y - squareSize / 2f)
    val size = Size(squareSize, squareSize)
    val corner = CornerRadius(2.dp.toPx(), 2.dp.toPx())

    drawRoundRect(
        color = color,
        topLeft = topLeft,
        size = size,
        cornerRadius = corner,
        style = stroke
    )

    // The same rectangle is rotated about the star's own centre, so both squares stay concentric
    // and their corners form eight evenly spaced points.
    rotate(45f, pivot = center) {
        drawRoundRect(
            color = color,
            topLeft = topLeft,
            size = size,
            cornerRadius = corner,
            style = stroke
        )
    }

    // A small ring at 28% of the radius marks the middle of each star.
    drawCircle(
        color = color,
        radius = radius * 0.28f,
        center = center,
        style = stroke
    )
}

@Composable
fun RubElHizbNumberBadge(
    numberText: String,
    fillColor: Color,
    strokeColor: Color,
    textColor: Color,
    size: Dp = 44.dp,
    fontSize: TextUnit = 13.sp,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.size(size),
        contentAlignment = Alignment.Center
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // The side is 66% of the shorter canvas side, so a non-square badge still gets a
            // centred, symmetric star; the default 44 dp gives about 29 dp.
            val squareSize = minOf(this.size.width, this.size.height) * 0.66f
            val center = Offset(this.size.width / 2f, this.size.height / 2f)
            val topLeft = Offset(center.x - squareSize / 2f, center.y - squareSize / 2f)
            val squareSizeValue = Size(squareSize, squareSize)
            val corner = CornerRadius(3.dp.toPx(), 3.dp.toPx())
            val stroke = Stroke(width = 1.4.dp.toPx())

            // Both fills are drawn before either outline. If each square were drawn
            // fill-then-stroke, the rotated fill would cover the first square's outline where the
            // two overlap.
            drawRoundRect(
                color = fillColor,
                topLeft = topLeft,
                size = squareSizeValue,
                cornerRadius = corner
            )
            rotate(45f, pivot = center) {
                drawRoundRect(
                    color = fillColor,
                    topLeft = topLeft,
                    size = squareSizeValue,
                    cornerRadius = corner
                )
            }
            drawRoundRect(
                color = strokeColor,
                topLeft = topLeft,
                size = squareSizeValue,
                cornerRadius = corner,
                style = stroke
            )
            rotate(45f, pivot = center) {
                drawRoundRect(
                    color = strokeColor,
                    topLeft = topLeft,
                    size = squareSizeValue,
                    cornerRadius = corner,
                    style = stroke
                )
            }
        }
        // The text comes after the Canvas in the Box, so it draws on top and is centred by
        // contentAlignment; maxLines keeps it on one line.
        Text(
            text = numberText,
            color = textColor,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium.copy(
                fontSize = fontSize,
                fontWeight = FontWeight.Bold
            )
        )
    }
}

@Composable
fun MushafOrnamentalBox(
    borderColor: Color,
    backgroundColor: Color,
    modifier: Modifier = Modifier,
    content: @Composable BoxScope.() -> Unit
) {
    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // matchParentSize lets the Canvas fill whatever size the content gives the Box, without
        // taking part in measuring it.
        Canvas(modifier = Modifier.matchParentSize()) {
            val outerCorner = CornerRadius(20.dp.toPx(), 20.dp.toPx())
            val innerInset = 6.dp.toPx()
            val innerCorner = CornerRadius(15.dp.toPx(), 15.dp.toPx())

            drawRoundRect(
                color = backgroundColor,
                topLeft = Offset.Zero,
                size = size,
                cornerRadius = outerCorner
            )

            drawRoundRect(
                color = borderColor.copy(alpha = 0.55f),
                topLeft = Offset.Zero,
                size = size,
                cornerRadius = outerCorner,
                style = Stroke(width = 1.2.dp.toPx())
            )

            // The inner border is inset 6 dp on every side, so its width and height are each 12 dp
            // smaller than the canvas.
            drawRoundRect(
                color = borderColor.copy(alpha = 0.28f),
                topLeft = Offset(innerInset, innerInset),
                size = Size(size.width - innerInset * 2, size.height - innerInset * 2),
                cornerRadius = innerCorner,
                style = Stroke(width = 0.9.dp.toPx())
            )

            // Diamonds sit 14 dp in from each corner, inside the 6 dp inner border.
            val floretOffset = 14.dp.toPx()
            val floretRadius = 3.5.dp.toPx()
            listOf(
                Offset(floretOffset, floretOffset),
                Offset(size.width - floretOffset, floretOffset),
                Offset(floretOffset, size.height - floretOffset),
                Offset(size.width - floretOffset, size.height - floretOffset)
            ).forEach { center ->
                val diamond = Path().apply {
                    // The path visits the top, right, bottom and left points, each 3.5 dp from the
                    // corner centre, which makes a diamond.
                    moveTo(center.x, center.y - floretRadius)
                    lineTo(center.x + floretRadius, center.y)
                    lineTo(center.x, center.y + floretRadius)
                    lineTo(center.x - floretRadius, center.y)
                    close()
                }
                drawPath(path = diamond, color = borderColor.copy(alpha = 0.45f))
            }
        }
        // Content is composed after the Canvas, so it draws above the background and borders,
        // padded 4 dp from the box edge.
        Box(modifier = Modifier.padding(4.dp), contentAlignment = Alignment.TopStart) {
            content()
        }
    }
}

@Composable
fun IslamicEmblemIcon(
    tint: Color,
    accentTint: Color,
    size: Dp = 28.dp,
    modifier: Modifier = Modifier
) {
    Canvas(modifier = modifier.size(size)) {
        val center = Offset(this.size.width / 2f, this.size.height / 2f)
        // The outer radius is 45% of the shorter side, leaving a margin for the stroke. A 28 dp
        // icon gives about 12.6 dp outer and 5.5 dp inner radius.
        val outerRadius = minOf(this.size.width, this.size.height) * 0.45f
        val innerRadius = outerRadius * 0.44f

        // Sixteen vertices alternating between outer and inner radius give an eight-pointed star.
        val star = Path().apply {
            for (index in 0 until 16) {
                val radius = if (index % 2 == 0) outerRadius else innerRadius
                // Each of the 16 steps turns 22.5 degrees. Subtracting 90 puts index 0 straight
                // above the centre, because y grows downward, and the even indices are the eight
                // tips.
                val angle = Math.toRadians((index * 22.5) - 90.0)
                val x = center.x + (radius * Math.cos(angle)).toFloat()
                val y = center.y + (radius * Math.sin(angle)).toFloat()
                if (index == 0) moveTo(x, y) else lineTo(x, y)
            }
            close()
        }

        // A faint 16% alpha fill goes down first, then the full-strength outline over it. The
        // accent dot at 22% of the outer radius is drawn last, so it stays on top.
        drawPath(path = star, color = tint.copy(alpha = 0.16f))
        drawPath(path = star, color = tint, style = Stroke(width = 1.5.dp.toPx()))
        drawCircle(
            color = accentTint,
            radius = outerRadius * 0.22f,
            center = center
        )
    }
}
