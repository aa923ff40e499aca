/*
 * Orbit-style perspective camera. The constructor places the eye on a sphere around target using
 * yaw, pitch and distance. It then builds the forward/right/camUp basis. project maps world points
 * to canvas pixels and returns depth and scale for sorting and sizing. directionToScreen returns
 * only the basis-plane components, with no perspective or centring.
 */
package com.example.ui.components

import androidx.compose.ui.geometry.Offset
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** Perspective camera projecting [Vec3] world points onto a 2D canvas. */
class Camera3D(
    yawDeg: Float,
    pitchDeg: Float,
    distance: Float,
    target: Vec3,
    canvasWidth: Float,
    canvasHeight: Float,
) {
    private val cx = canvasWidth / 2f
    private val cy = canvasHeight / 2f
    private val eye: Vec3
    val forward: Vec3
    val right: Vec3
    val camUp: Vec3
    private val focalPx: Float

    init {
        val yaw = yawDeg * 0.017453292f
        // Converts degrees to radians. Clamping to 4°–84° keeps the eye off the pole, where
        // forward would be parallel to worldUp.
        val pitch = pitchDeg.coerceIn(4f, 84f) * 0.017453292f
        eye = Vec3(
            x = target.x + cos(pitch) * distance * sin(yaw),
            y = target.y + sin(pitch) * distance,
            z = target.z + cos(pitch) * distance * cos(yaw),
        )
        forward = (target - eye).normalized()
        val worldUp = Vec3(0f, 1f, 0f)
        val r = forward.cross(worldUp)
        // Falls back to the x axis if the cross product nearly vanishes.
        right = if (r.length() > 1e-4f) r.normalized() else Vec3(1f, 0f, 0f)
        camUp = right.cross(forward).normalized()
        // Example: a 400×600 canvas gives a focal length of 400 × 1.38 = 552 px.
        focalPx = min(canvasWidth, canvasHeight) * 1.38f
    }

    data class Projected(val screen: Offset, val depth: Float, val scale: Float)

    fun project(p: Vec3): Projected {
        val rel = p - eye
        var depth = rel.dot(forward)
        /**
         * Clamping keeps points behind or at the eye from dividing by zero or flipping, so scale
         * is capped at focalPx / 0.35.
         */
        if (depth < 0.35f) depth = 0.35f
        val scale = focalPx / depth
        val sx = cx + rel.dot(right) * scale
        /**
         * Canvas y grows downward, so the upward component is subtracted.
         */
        val sy = cy - rel.dot(camUp) * scale
        return Projected(Offset(sx, sy), depth, scale)
    }

    /** Project a world direction (no translation) to screen-space. */
    fun directionToScreen(dir: Vec3): Offset {
        val sx = dir.dot(right)
        val sy = -dir.dot(camUp)
        return Offset(sx, sy)
    }
}
