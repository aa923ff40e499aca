/*
 * The rules the learn screen's 3D figure rests on: one distinct skeleton per pose, lerpSkeleton's
 * ends and switch-over, and Camera3D's projection onto the canvas.
 */
package com.example.learn

import com.example.domain.learn.PrayerPoseType
import com.example.ui.components.Camera3D
import com.example.ui.components.Pose3DSkeleton
import com.example.ui.components.Vec3
import com.example.ui.components.lerpSkeleton
import com.example.ui.components.skeletonFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrayerPose3DEngineTest {

    private fun Pose3DSkeleton.numbers(): List<Float> =
        listOf(
            pelvis, chest, shoulderCenter, headCenter, headLookDir, shoulderR, elbowR, handR,
            shoulderL, elbowL, handL, hipR, kneeR, ankleR, toeR, hipL, kneeL, ankleL, toeL, robeHemCenter,
        ).flatMap { listOf(it.x, it.y, it.z) } + listOf(robeHemRadiusX, robeHemRadiusZ, focusY)

    private fun assertSamePose(expected: Pose3DSkeleton, actual: Pose3DSkeleton) {
        expected.numbers().zip(actual.numbers()).forEach { (e, a) -> assertEquals(e, a, 1e-5f) }
        assertEquals(expected.highlights, actual.highlights)
        assertEquals(expected.indexTipR, actual.indexTipR)
        assertEquals(expected.showTasleemArcs, actual.showTasleemArcs)
        assertEquals(expected.showRukuAngleArc, actual.showRukuAngleArc)
    }

    @Test
    fun everyPoseHasItsOwnSkeleton() {
        val skeletons = PrayerPoseType.entries.map(::skeletonFor)
        assertEquals(PrayerPoseType.entries.size, skeletons.toSet().size)
        assertTrue(skeletonFor(PrayerPoseType.RUKU).showRukuAngleArc)
        assertTrue(skeletonFor(PrayerPoseType.TASLEEM).showTasleemArcs)
    }

    @Test
    fun lerpSkeletonEndsAreItsInputsAndFlagsSwitchAtHalf() {
        val a = skeletonFor(PrayerPoseType.TAKBIR)
        val b = skeletonFor(PrayerPoseType.RUKU)
        assertSamePose(a, lerpSkeleton(a, b, 0f))
        assertSamePose(b, lerpSkeleton(a, b, 1f))
        // t outside 0..1 is clamped, so no joint overshoots either pose.
        assertSamePose(a, lerpSkeleton(a, b, -1f))
        assertSamePose(b, lerpSkeleton(a, b, 2f))

        val justBefore = lerpSkeleton(a, b, 0.49f)
        val half = lerpSkeleton(a, b, 0.5f)
        assertFalse(justBefore.showRukuAngleArc)
        assertEquals(a.highlights, justBefore.highlights)
        assertTrue(half.showRukuAngleArc)
        assertEquals(b.highlights, half.highlights)
        // The blended look direction stays a unit vector.
        assertEquals(1f, half.headLookDir.length(), 1e-4f)
        assertEquals((a.pelvis.z + b.pelvis.z) / 2f, half.pelvis.z, 1e-5f)
    }

    @Test
    fun cameraProjectsPointsInFrontOfItOntoTheCanvas() {
        val target = Vec3(0f, 0.8f, 0f)
        val camera = Camera3D(yawDeg = 0f, pitchDeg = 15f, distance = 3f, target = target, canvasWidth = 400f, canvasHeight = 600f)
        val center = camera.project(target)
        assertEquals(200f, center.screen.x, 1e-3f)
        assertEquals(300f, center.screen.y, 1e-3f)
        assertEquals(3f, center.depth, 1e-3f)

        // Up in the world is up on the screen; +x is to the right when looking from the front.
        assertTrue(camera.project(target + Vec3(0f, 0.5f, 0f)).screen.y < 300f)
        assertTrue(camera.project(target + Vec3(0.5f, 0f, 0f)).screen.x > 200f)
        // Nearer points are drawn larger.
        assertTrue(camera.project(target + Vec3(0f, 0f, 1f)).scale > center.scale)

        // Straight overhead is clamped off the pole, so the basis and the projection stay finite.
        val overhead = Camera3D(0f, 90f, 3f, target, 400f, 600f).project(target + Vec3(0.2f, 0f, 0.2f))
        assertTrue(overhead.screen.x.isFinite() && overhead.screen.y.isFinite())
        // A point behind the eye is held at the minimum depth instead of dividing by zero.
        assertEquals(0.35f, camera.project(Vec3(0f, 2f, 10f)).depth, 1e-6f)
    }
}
