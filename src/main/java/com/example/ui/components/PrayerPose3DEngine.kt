/*
 * Draws a shaded pseudo-3D figure of a worshipper in a chosen prayer pose, standing on a prayer
 * mat, onto a Compose canvas. skeletonFor maps each PrayerPoseType to a Pose3DSkeleton of
 * world-space joints, and lerpSkeleton blends two skeletons so a pose change can animate.
 * render3DPrayerScene builds a Camera3D from the yaw, the pitch and the skeleton's focusY. It
 * paints the mat and floor shadows straight away, then turns every body part into DrawPrimitive
 * entries through addCylinderSection, addCapsuleLimb and addSphere. Those entries only hold a
 * depth and a draw lambda; they are sorted by depth and painted last, followed by the optional
 * guide lines and arcs, so the mat always lies under the body and the guides always sit on top.
 */
package com.example.ui.components

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.lerp
import com.example.domain.learn.PrayerPoseType
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

// ══════════════════════════════════════════════════════════════
//  محرك رسم وضعيات الصلاة ثلاثي الأبعاد
//  الإضاءة ديناميكية بالـ Normals والـ Gradient
// ══════════════════════════════════════════════════════════════

fun lerpSkeleton(a: Pose3DSkeleton, b: Pose3DSkeleton, t: Float): Pose3DSkeleton {
    // Clamping stops a t outside 0..1 from pushing joints past either pose. Every field below uses
    // ct, never t.
    val ct = t.coerceIn(0f, 1f)
    // Joint positions, hem radii and focusY blend linearly. Flags, highlights and the optional
    // index tip cannot be blended, so they switch from a to b at ct 0.5, and at exactly 0.5 all
    // four take b. The look direction is renormalized because the straight-line midpoint of two
    // unit vectors is shorter than 1: halfway from TAKBIR's (0, -0.148, 0.989) to RUKU's (0,
    // -0.989, 0.148) gives (0, -0.569, 0.569), of length 0.80, which is rescaled to (0, -0.707,
    // 0.707).
    return Pose3DSkeleton(
        pelvis = Vec3.lerp(a.pelvis, b.pelvis, ct),
        chest = Vec3.lerp(a.chest, b.chest, ct),
        shoulderCenter = Vec3.lerp(a.shoulderCenter, b.shoulderCenter, ct),
        headCenter = Vec3.lerp(a.headCenter, b.headCenter, ct),
        headLookDir = Vec3.lerp(a.headLookDir, b.headLookDir, ct).normalized(),
        shoulderR = Vec3.lerp(a.shoulderR, b.shoulderR, ct),
        elbowR = Vec3.lerp(a.elbowR, b.elbowR, ct),
        handR = Vec3.lerp(a.handR, b.handR, ct),
        shoulderL = Vec3.lerp(a.shoulderL, b.shoulderL, ct),
        elbowL = Vec3.lerp(a.elbowL, b.elbowL, ct),
        handL = Vec3.lerp(a.handL, b.handL, ct),
        hipR = Vec3.lerp(a.hipR, b.hipR, ct),
        kneeR = Vec3.lerp(a.kneeR, b.kneeR, ct),
        ankleR = Vec3.lerp(a.ankleR, b.ankleR, ct),
        toeR = Vec3.lerp(a.toeR, b.toeR, ct),
        hipL = Vec3.lerp(a.hipL, b.hipL, ct),
        kneeL = Vec3.lerp(a.kneeL, b.kneeL, ct),
        ankleL = Vec3.lerp(a.ankleL, b.ankleL, ct),
        toeL = Vec3.lerp(a.toeL, b.toeL, ct),
        robeHemCenter = Vec3.lerp(a.robeHemCenter, b.robeHemCenter, ct),
        robeHemRadiusX = a.robeHemRadiusX + (b.robeHemRadiusX - a.robeHemRadiusX) * ct,
        robeHemRadiusZ = a.robeHemRadiusZ + (b.robeHemRadiusZ - a.robeHemRadiusZ) * ct,
        focusY = a.focusY + (b.focusY - a.focusY) * ct,
        highlights = if (ct < 0.5f) a.highlights else b.highlights,
        indexTipR = if (ct >= 0.5f) b.indexTipR else a.indexTipR,
        showTasleemArcs = if (ct >= 0.5f) b.showTasleemArcs else a.showTasleemArcs,
        showRukuAngleArc = if (ct >= 0.5f) b.showRukuAngleArc else a.showRukuAngleArc
    )
}

// ══════════════════════════════════════════════════════════════
//  إحداثيات إيماءات الصلاة (World Coordinates)
//  المحور X يمين/يسار، المحور Y فوق/تحت، المحور Z للأمام/الخلف
// ══════════════════════════════════════════════════════════════

fun skeletonFor(pose: PrayerPoseType): Pose3DSkeleton {
    // Coordinates are world units with the floor at y 0. The figure's right side (shoulderR, hipR
    // and so on) lies at negative x, and the face looks toward +z, the same direction as the qibla
    // arrow on the mat. focusY is the height the camera aims at, and it is lower for the bending
    // and sitting poses.
    return when (pose) {
        // The hands sit above shoulder height (y 1.44 against 1.33) and ahead of the body. The two
        // highlights fall exactly on handR and handL.
        PrayerPoseType.TAKBIR -> Pose3DSkeleton(
            pelvis = Vec3(0f, 0.88f, 0f),
            chest = Vec3(0f, 1.18f, 0.01f),
            shoulderCenter = Vec3(0f, 1.36f, 0.01f),
            headCenter = Vec3(0f, 1.56f, 0.02f),
            headLookDir = Vec3(0f, -0.15f, 1f).normalized(),

            // أذرع مرفوعة بموازاة الكتفين
            shoulderR = Vec3(-0.2f, 1.33f, 0f),
            elbowR = Vec3(-0.27f, 1.15f, 0.14f),
            handR = Vec3(-0.23f, 1.44f, 0.22f),

            shoulderL = Vec3(0.2f, 1.33f, 0f),
            elbowL = Vec3(0.27f, 1.15f, 0.14f),
            handL = Vec3(0.23f, 1.44f, 0.22f),

            hipR = Vec3(-0.1f, 0.84f, 0f),
            kneeR = Vec3(-0.1f, 0.45f, 0.01f),
            ankleR = Vec3(-0.1f, 0.06f, -0.02f),
            toeR = Vec3(-0.1f, 0.04f, 0.14f),

            hipL = Vec3(0.1f, 0.84f, 0f),
            kneeL = Vec3(0.1f, 0.45f, 0.01f),
            ankleL = Vec3(0.1f, 0.06f, -0.02f),
            toeL = Vec3(0.1f, 0.04f, 0.14f),

            robeHemCenter = Vec3(0f, 0.18f, 0f),
            robeHemRadiusX = 0.21f,
            robeHemRadiusZ = 0.14f,
            focusY = 0.78f,
            highlights = listOf(Vec3(-0.23f, 1.44f, 0.22f), Vec3(0.23f, 1.44f, 0.22f))
        )

        // The hands cross in front of the chest: handR sits at x +0.03 and handL at x -0.03, each
        // past the midline toward the other side. handR is higher and slightly further forward (z
        // 0.16 against 0.14). The single highlight marks handR.
        PrayerPoseType.QIYAM -> Pose3DSkeleton(
            pelvis = Vec3(0f, 0.88f, 0f),
            chest = Vec3(0f, 1.18f, 0.01f),
            shoulderCenter = Vec3(0f, 1.36f, 0.01f),
            headCenter = Vec3(0f, 1.56f, 0.02f),
            headLookDir = Vec3(0f, -0.25f, 1f).normalized(),

            // اليدان أسفل الصدر
            shoulderR = Vec3(-0.2f, 1.33f, 0f),
            elbowR = Vec3(-0.23f, 1.07f, 0.07f),
            handR = Vec3(0.03f, 1.13f, 0.16f),

            shoulderL = Vec3(0.2f, 1.33f, 0f),
            elbowL = Vec3(0.23f, 1.07f, 0.06f),
            handL = Vec3(-0.03f, 1.11f, 0.14f),

            hipR = Vec3(-0.1f, 0.84f, 0f),
            kneeR = Vec3(-0.1f, 0.45f, 0.01f),
            ankleR = Vec3(-0.1f, 0.06f, -0.02f),
            toeR = Vec3(-0.1f, 0.04f, 0.14f),

            hipL = Vec3(0.1f, 0.84f, 0f),
            kneeL = Vec3(0.1f, 0.45f, 0.01f),
            ankleL = Vec3(0.1f, 0.06f, -0.02f),
            toeL = Vec3(0.1f, 0.04f, 0.14f),

            robeHemCenter = Vec3(0f, 0.18f, 0f),
            robeHemRadiusX = 0.21f,
            robeHemRadiusZ = 0.14f,
            focusY = 0.78f,
            highlights = listOf(Vec3(0f, 1.13f, 0.16f))
        )

        // The torso is horizontal: pelvis, chest and shoulderCenter all sit near y 0.86 and step
        // forward in z, while the hips move back to z -0.18. The palms rest at y 0.48, just above
        // the knees at 0.45. showRukuAngleArc turns on the dashed back-and-leg guide that is drawn
        // after the body.
        PrayerPoseType.RUKU -> Pose3DSkeleton(
            pelvis = Vec3(0f, 0.86f, -0.20f),
            chest = Vec3(0f, 0.86f, 0.14f),
            shoulderCenter = Vec3(0f, 0.86f, 0.34f),
            headCenter = Vec3(0f, 0.87f, 0.54f), // نظر للمصلى
            headLookDir = Vec3(0f, -1f, 0.15f).normalized(),

            // اليدان على الركبتين
            shoulderR = Vec3(-0.2f, 0.84f, 0.33f),
            elbowR = Vec3(-0.2f, 0.65f, 0.16f),
            handR = Vec3(-0.13f, 0.48f, -0.08f),

            shoulderL = Vec3(0.2f, 0.84f, 0.33f),
            elbowL = Vec3(0.2f, 0.65f, 0.16f),
            handL = Vec3(0.13f, 0.48f, -0.08f),

            hipR = Vec3(-0.1f, 0.83f, -0.18f),
            kneeR = Vec3(-0.11f, 0.45f, -0.14f),
            ankleR = Vec3(-0.11f, 0.06f, -0.16f),
            toeR = Vec3(-0.11f, 0.04f, 0f),

            hipL = Vec3(0.1f, 0.83f, -0.18f),
            kneeL = Vec3(0.11f, 0.45f, -0.14f),
            ankleL = Vec3(0.11f, 0.06f, -0.16f),
            toeL = Vec3(0.11f, 0.04f, 0f),

            robeHemCenter = Vec3(0f, 0.25f, -0.15f),
            robeHemRadiusX = 0.20f,
            robeHemRadiusZ = 0.15f,
            focusY = 0.56f,
            highlights = listOf(Vec3(-0.13f, 0.48f, -0.08f), Vec3(0.13f, 0.48f, -0.08f)),
            showRukuAngleArc = true
        )

        // Torso and legs are the same as QIYAM, but the arms hang at the sides. The hands reach y
        // 0.82, just below the hips at 0.84, and both are highlighted.
        PrayerPoseType.ITIDAL -> Pose3DSkeleton(
            pelvis = Vec3(0f, 0.88f, 0f),
            chest = Vec3(0f, 1.18f, 0.01f),
            shoulderCenter = Vec3(0f, 1.36f, 0.01f),
            headCenter = Vec3(0f, 1.56f, 0.02f),
            headLookDir = Vec3(0f, -0.2f, 1f).normalized(),

            // رجوع الأيدي جنب الجنب
            shoulderR = Vec3(-0.2f, 1.33f, 0f),
            elbowR = Vec3(-0.24f, 1.07f, 0f),
            handR = Vec3(-0.23f, 0.82f, 0.03f),

            shoulderL = Vec3(0.2f, 1.33f, 0f),
            elbowL = Vec3(0.24f, 1.07f, 0f),
            handL = Vec3(0.23f, 0.82f, 0.03f),

            hipR = Vec3(-0.1f, 0.84f, 0f),
            kneeR = Vec3(-0.1f, 0.45f, 0.01f),
            ankleR = Vec3(-0.1f, 0.06f, -0.02f),
            toeR = Vec3(-0.1f, 0.04f, 0.14f),

            hipL = Vec3(0.1f, 0.84f, 0f),
            kneeL = Vec3(0.1f, 0.45f, 0.01f),
            ankleL = Vec3(0.1f, 0.06f, -0.02f),
            toeL = Vec3(0.1f, 0.04f, 0.14f),

            robeHemCenter = Vec3(0f, 0.18f, 0f),
            robeHemRadiusX = 0.21f,
            robeHemRadiusZ = 0.14f,
            focusY = 0.78f,
            highlights = listOf(Vec3(-0.23f, 0.82f, 0.03f), Vec3(0.23f, 0.82f, 0.03f))
        )

        // Contact points are placed on or near the floor: palms and toes at y 0.035, knees at
        // 0.06, and the forehead highlight at y 0.04, ahead of headCenter. The seven highlights
        // list the forehead, palms, knees and toes as separate floor points, so the forehead and
        // knee markers do not sit on the joint positions.
        PrayerPoseType.SUJOOD -> Pose3DSkeleton(
            pelvis = Vec3(0f, 0.46f, -0.18f),     // وراء الكتفين (تحت الظهر)
            chest = Vec3(0f, 0.30f, 0.12f),
            shoulderCenter = Vec3(0f, 0.22f, 0.27f),
            headCenter = Vec3(0f, 0.11f, 0.45f),  // الجبهة ملامسة الأرض! (Y قريب من الصفر)
            headLookDir = Vec3(0f, -1f, 0.20f).normalized(),

            // الأيدي ملامسة للأرض (Y قريب من الصفر يلمس الحصير)
            shoulderR = Vec3(-0.17f, 0.22f, 0.27f),
            elbowR = Vec3(-0.30f, 0.24f, 0.20f),
            handR = Vec3(-0.24f, 0.035f, 0.39f),

            shoulderL = Vec3(0.17f, 0.22f, 0.27f),
            elbowL = Vec3(0.30f, 0.24f, 0.20f),
            handL = Vec3(0.24f, 0.035f, 0.39f),

            // القدمان منحنيتان وأصابع خلفية ملامسة للأرض (Y قريب من صفر)
            hipR = Vec3(-0.1f, 0.42f, -0.18f),
            kneeR = Vec3(-0.12f, 0.06f, -0.16f),
            ankleR = Vec3(-0.11f, 0.14f, -0.49f),
            toeR = Vec3(-0.11f, 0.035f, -0.47f),

            hipL = Vec3(0.1f, 0.42f, -0.18f),
            kneeL = Vec3(0.12f, 0.06f, -0.16f),
            ankleL = Vec3(0.11f, 0.14f, -0.49f),
            toeL = Vec3(0.11f, 0.035f, -0.47f),

            robeHemCenter = Vec3(0f, 0.21f, -0.17f),
            robeHemRadiusX = 0.20f,
            robeHemRadiusZ = 0.17f,
            focusY = 0.30f,
            highlights = listOf(
                Vec3(0f, 0.04f, 0.48f),                       // ذروة الجبهة على التراب
                Vec3(-0.24f, 0.035f, 0.39f),
                Vec3(0.24f, 0.035f, 0.39f),
                Vec3(-0.12f, 0.04f, -0.16f),
                Vec3(0.12f, 0.04f, -0.16f),
                Vec3(-0.11f, 0.035f, -0.47f),
                Vec3(0.11f, 0.035f, -0.47f)
            )
        )

        // The seated poses share one body from seatedSkeleton and differ only in gaze, highlights,
        // the optional index finger and the tasleem arcs. The raw look directions given here are
        // normalized there.
        PrayerPoseType.JULOOS -> seatedSkeleton(
            headLookDir = Vec3(0f, -0.25f, 1f),
            highlights = listOf(Vec3(-0.14f, 0.19f, 0.16f), Vec3(0.14f, 0.19f, 0.16f))
        )

        // indexTipR is the same point as the highlight, 0.06 above and 0.13 ahead of handR.
        // render3DPrayerScene therefore draws a thin gold segment from the right hand that ends in
        // a gold dot.
        PrayerPoseType.TASHAHHUD -> seatedSkeleton(
            headLookDir = Vec3(0f, -0.35f, 1f),
            highlights = listOf(Vec3(-0.14f, 0.24f, 0.29f)),
            indexTipR = Vec3(-0.14f, 0.24f, 0.29f) // السبابة اليمين مرفوعة ومرسومة المسار
        )

        // A look direction with x -0.85 turns the head toward negative x, the figure's right side.
        // The highlights sit near head height, 0.18 to either side of the midline, and
        // showTasleemArcs adds the arc over the head.
        PrayerPoseType.TASLEEM -> seatedSkeleton(
            headLookDir = Vec3(-0.85f, -0.1f, 0.5f), // يلف يمين
            highlights = listOf(Vec3(-0.18f, 0.9f, 0.02f), Vec3(0.18f, 0.9f, 0.02f)),
            showTasleemArcs = true
        )
    }
}

/**
 * Builds the sitting body: pelvis at y 0.21, both knees forward at z 0.22, feet behind at about z
 * -0.35, and hands on the thighs. Only the four parameters change between callers. headLookDir is
 * normalized here, so callers may pass vectors that are not unit length.
 */
private fun seatedSkeleton(
    headLookDir: Vec3,
    highlights: List<Vec3>,
    indexTipR: Vec3? = null,
    showTasleemArcs: Boolean = false
): Pose3DSkeleton {
    // The left foot lies lower and reaches further back (toe z -0.44) than the right (toe z
    // -0.34), so the two feet take different shapes behind the figure.
    return Pose3DSkeleton(
        pelvis = Vec3(0f, 0.21f, -0.12f),
        chest = Vec3(0f, 0.50f, -0.11f),
        shoulderCenter = Vec3(0f, 0.67f, -0.10f),
        headCenter = Vec3(0f, 0.87f, -0.09f),
        headLookDir = headLookDir.normalized(),

        // الأيدي على الفخاذ
        shoulderR = Vec3(-0.19f, 0.64f, -0.10f),
        elbowR = Vec3(-0.22f, 0.40f, -0.03f),
        handR = Vec3(-0.14f, 0.18f, 0.16f),

        shoulderL = Vec3(0.19f, 0.64f, -0.10f),
        elbowL = Vec3(0.22f, 0.40f, -0.03f),
        handL = Vec3(0.14f, 0.18f, 0.16f),

        // القدم اليمين نايمة تحت الرجل، واليسار مفرودة
        hipR = Vec3(-0.10f, 0.19f, -0.11f),
        kneeR = Vec3(-0.13f, 0.09f, 0.22f),
        ankleR = Vec3(-0.11f, 0.12f, -0.36f),
        toeR = Vec3(-0.11f, 0.035f, -0.34f),

        hipL = Vec3(0.10f, 0.19f, -0.11f),
        kneeL = Vec3(0.13f, 0.09f, 0.22f),
        ankleL = Vec3(0.05f, 0.05f, -0.34f), // ممدودة بالكامل
        toeL = Vec3(0.08f, 0.035f, -0.44f),

        robeHemCenter = Vec3(0f, 0.08f, 0.03f),
        robeHemRadiusX = 0.23f,
        robeHemRadiusZ = 0.22f,
        focusY = 0.44f,
        highlights = highlights,
        indexTipR = indexTipR,
        showTasleemArcs = showTasleemArcs
    )
}

// ══════════════════════════════════════════════════════════════
//  رسام المحرك ثلاثي الأبعاد (3D Engine Renderer)
// ══════════════════════════════════════════════════════════════

fun DrawScope.render3DPrayerScene(
    skeleton: Pose3DSkeleton,
    yawDeg: Float,
    pitchDeg: Float,
    robePrimary: Color,
    robeShadow: Color,
    robeHighlight: Color,
    skinTone: Color,
    eyeColor: Color,
    goldColor: Color,
    matPrimary: Color,
    matBorder: Color
) {
    // التنسيق الهندسي الموحد
    val cameraTarget = Vec3(0f, skeleton.focusY, 0.02f)
    // The camera sits 3.05 world units from a target on the figure's midline at focusY, and it
    // receives the canvas size from this DrawScope.
    val camera = Camera3D(
        yawDeg = yawDeg,
        pitchDeg = pitchDeg,
        distance = 3.05f,
        target = cameraTarget,
        canvasWidth = size.width,
        canvasHeight = size.height
    )
    // One fixed light serves the whole scene and is normalized once. Cylinder quads compare their
    // outward normal with it, while capsules and spheres use its on-screen direction from
    // camera.directionToScreen to place their bright side. The mat and contact shadows that follow
    // are painted at once, before any primitive, so the body always covers them whatever its
    // depth.
    val lightDir = Vec3(-0.48f, 0.78f, 0.45f).normalized()

    // قائمة الـ Primitive فرزها حسب العمق
    val primitives = mutableListOf<DrawPrimitive>()

    // ── أ. رسم سجادة المصلى ثلاثية الأبعاد (Prayer Mat) ──
    draw3DPrayerMat(camera, matPrimary, matBorder, goldColor)

    // ── ب. رسم ظلال التلامس الأرضية (Contact Shadows) ──
    draw3DContactShadows(camera, skeleton)

    // ── ج. توليد جسم الشخص (تجهيز الأسطوانات والدروع البصرية) ──

    // الجلباب (Robe) كأسطوانة متدرجة عريضة تبدأ من الأرض
    // إضافة مقاطع لإضفاء عمق منسدل للجلباب
    addCylinderSection(
        camera, lightDir, primitives,
        pBottom = skeleton.robeHemCenter,
        rBottomX = skeleton.robeHemRadiusX,
        rBottomZ = skeleton.robeHemRadiusZ,
        pTop = skeleton.pelvis,
        rTopX = 0.16f,
        rTopZ = 0.12f,
        baseColor = robePrimary, lightColor = robeHighlight, darkColor = robeShadow,
        sides = 10
    )

    // الجذع السفلي (بلفيس)
    addCylinderSection(
        camera, lightDir, primitives,
        pBottom = skeleton.pelvis,
        rBottomX = 0.16f,
        rBottomZ = 0.115f,
        pTop = skeleton.chest,
        rTopX = 0.19f,
        rTopZ = 0.125f,
        baseColor = robePrimary, lightColor = robeHighlight, darkColor = robeShadow,
        sides = 10
    )

    // الصدر والبطن
    addCylinderSection(
        camera, lightDir, primitives,
        pBottom = skeleton.chest,
        rBottomX = 0.19f,
        rBottomZ = 0.125f,
        pTop = skeleton.shoulderCenter,
        rTopX = 0.18f,
        rTopZ = 0.105f,
        baseColor = robePrimary, lightColor = robeHighlight, darkColor = robeShadow,
        sides = 10
    )

    // ── د. الرقبة والرأس ──
    // العنق (Neck)
    val neckBottom = skeleton.shoulderCenter
    // The neck stops 65% of the way to headCenter. When standing, that is 0.13 above
    // shoulderCenter and 0.07 below headCenter, which is inside the 0.128 head radius, so the head
    // sphere can hide the neck's top end.
    val neckTop = Vec3.lerp(skeleton.shoulderCenter, skeleton.headCenter, 0.65f)
    // The light colour is white at 35% alpha flattened onto skinTone by compositeOver, so the
    // capsule gradient gets an opaque light stop.
    addCapsuleLimb(
        camera, lightDir, primitives,
        a = neckBottom, b = neckTop,
        radiusA = 0.068f, radiusB = 0.056f,
        baseColor = skinTone,
        lightColor = Color.White.copy(alpha = 0.35f).compositeOver(skinTone),
        darkColor = robeShadow
    )

    // الرأس (Head Sphere)
    addSphere(
        camera, lightDir, primitives,
        center = skeleton.headCenter,
        radius = 0.128f,
        baseColor = skinTone,
        lightColor = lerp(skinTone, Color.White, 0.38f),
        darkColor = lerp(skinTone, robeShadow, 0.48f),
        rimColor = robeShadow.copy(alpha = 0.25f)
    )

    // قبعة الكوفية (Kufi Dome)
    val kufiCenter = skeleton.headCenter + Vec3(0f, 0.045f, -0.015f)
    // The kufi is a slightly smaller sphere (0.112 against 0.128), raised 0.045 and moved 0.015
    // toward -z. Its top reaches 0.157 above headCenter, higher than the head's 0.128, so it shows
    // above the head. It is its own primitive and is sorted by its own center depth.
    addSphere(
        camera, lightDir, primitives,
        center = kufiCenter,
        radius = 0.112f,
        baseColor = robeHighlight,
        lightColor = lerp(robeHighlight, Color.White, 0.32f),
        darkColor = robeShadow,
        rimColor = goldColor.copy(alpha = 0.55f)
    )

    // نظرة العيون (Eyes Highlight) في اتجاه النظر
    val eyesPos = skeleton.headCenter + (skeleton.headLookDir * 0.115f)
    // eyesPos lies 0.115 along headLookDir from headCenter, inside the 0.128 head radius. The
    // 0.028 radius carries the dot out to 0.143, so it pokes out of the head on the gaze side. It
    // is filled with eyeColor and highlighted with goldColor.
    addSphere(
        camera, lightDir, primitives,
        center = eyesPos,
        radius = 0.028f,
        baseColor = eyeColor,
        lightColor = goldColor,
        darkColor = robeShadow
    )

    // ── هـ. الأرجل والقدمان (Legs & Feet) ──
    val shinColor = lerp(robePrimary, robeShadow, 0.15f) // ظل خفيف للساقين
    // The feet tint the skin 20% toward robeShadow, while shinColor darkens the robe 15%, so the
    // legs read slightly darker than the torso.
    val footColor = lerp(skinTone, robeShadow, 0.20f)

    // الرجل اليمين
    addCapsuleLimb(
        camera, lightDir, primitives,
        a = skeleton.hipR, b = skeleton.kneeR,
        radiusA = 0.075f, radiusB = 0.062f,
        baseColor = shinColor, lightColor = robeHighlight, darkColor = robeShadow
    )
    // Each leg is three capsules: hip to knee, knee to ankle, and ankle to toe, with radii that
    // shrink downward. Neighbouring capsules share a joint and each draws a circle there, so the
    // joints look rounded without extra geometry.
    addCapsuleLimb(
        camera, lightDir, primitives,
        a = skeleton.kneeR, b = skeleton.ankleR,
        radiusA = 0.060f, radiusB = 0.045f,
        baseColor = shinColor, lightColor = robeHighlight, darkColor = robeShadow
    )
    // القدم / الأصابع
    addCapsuleLimb(
        camera, lightDir, primitives,
        a = skeleton.ankleR, b = skeleton.toeR,
        radiusA = 0.044f, radiusB = 0.038f,
        baseColor = footColor,
        lightColor = lerp(footColor, Color.White, 0.28f),
        darkColor = robeShadow
    )

    // الرجل اليسار
    addCapsuleLimb(
        camera, lightDir, primitives,
        a = skeleton.hipL, b = skeleton.kneeL,
        radiusA = 0.075f, radiusB = 0.062f,
        baseColor = shinColor, lightColor = robeHighlight, darkColor = robeShadow
    )
    addCapsuleLimb(
        camera, lightDir, primitives,
        a = skeleton.kneeL, b = skeleton.ankleL,
        radiusA = 0.060f, radiusB = 0.045f,
        baseColor = shinColor, lightColor = robeHighlight, darkColor = robeShadow
    )
    addCapsuleLimb(
        camera, lightDir, primitives,
        a = skeleton.ankleL, b = skeleton.toeL,
        radiusA = 0.044f, radiusB = 0.038f,
        baseColor = footColor,
        lightColor = lerp(footColor, Color.White, 0.28f),
        darkColor = robeShadow
    )

    // ── و. الذراعان (Arms) - Arms Limbs ──
    // الذراع اليمين
    // Both arms use robePrimary for the upper arm and the forearm; only the hand
    // spheres use skin tones.
    addCapsuleLimb(
        camera, lightDir, primitives,
        a = skeleton.shoulderR, b = skeleton.elbowR,
        radiusA = 0.062f, radiusB = 0.052f,
        baseColor = robePrimary, lightColor = robeHighlight, darkColor = robeShadow
    )
    addCapsuleLimb(
        camera, lightDir, primitives,
        a = skeleton.elbowR, b = skeleton.handR,
        radiusA = 0.050f, radiusB = 0.040f,
        baseColor = robePrimary, lightColor = robeHighlight, darkColor = robeShadow
    )
    // كف اليد (Hand Sphere)
    addSphere(
        camera, lightDir, primitives,
        center = skeleton.handR,
        radius = 0.046f,
        baseColor = skinTone,
        lightColor = lerp(skinTone, Color.White, 0.35f),
        darkColor = lerp(skinTone, robeShadow, 0.45f)
    )

    // الذراع اليسار
    addCapsuleLimb(
        camera, lightDir, primitives,
        a = skeleton.shoulderL, b = skeleton.elbowL,
        radiusA = 0.062f, radiusB = 0.052f,
        baseColor = robePrimary, lightColor = robeHighlight, darkColor = robeShadow
    )
    addCapsuleLimb(
        camera, lightDir, primitives,
        a = skeleton.elbowL, b = skeleton.handL,
        radiusA = 0.050f, radiusB = 0.040f,
        baseColor = robePrimary, lightColor = robeHighlight, darkColor = robeShadow
    )
    // The hand sphere is added after the forearm, but the final paint order comes from the depth
    // sort, not from the order of these calls.
    addSphere(
        camera, lightDir, primitives,
        center = skeleton.handL,
        radius = 0.046f,
        baseColor = skinTone,
        lightColor = lerp(skinTone, Color.White, 0.35f),
        darkColor = lerp(skinTone, robeShadow, 0.45f)
    )

    // سبابة التشهد المنحنية المرفوعة (لو موجودة)
    val indexTipR = skeleton.indexTipR
    // indexTipR is non-null only for TASHAHHUD, or for a blend that has reached ct 0.5 toward it,
    // so during an animation the finger appears or vanishes in one step.
    if (indexTipR != null) {
        // The finger narrows from 0.018 to 0.013, much thinner than the forearm's 0.040 end, and
        // it starts at the center of the right hand sphere.
        addCapsuleLimb(
            camera, lightDir, primitives,
            a = skeleton.handR, b = indexTipR,
            radiusA = 0.018f, radiusB = 0.013f,
            baseColor = goldColor,
            lightColor = lerp(goldColor, Color.White, 0.45f),
            darkColor = robeShadow
        )
    }

    // ── ز. تلوين اللمسات والمفاصل الفقهية ──
    skeleton.highlights.forEach { pointOfHighlight ->
        addSphere(
            camera, lightDir, primitives,
            center = pointOfHighlight,
            radius = 0.030f,
            baseColor = goldColor,
            lightColor = lerp(goldColor, Color.White, 0.55f),
            darkColor = lerp(goldColor, Color.Black, 0.30f)
        )
    }

    // ── ح. الفرز حسب العمق (الرسم من البعيد للقريب لضمان عمق الشاشة!) ──
    if (primitives.size > 1) {
        // Painter's algorithm: entries with larger depth are painted first, and later entries
        // paint over them. sortByDescending is stable, so primitives with equal depth keep the
        // order in which they were added.
        primitives.sortByDescending { it.depth }
    }

    // ── ط. التنفيذ والعرض النهائي ──
    primitives.forEach { it.draw(this) }

    // ── ي. رسم أدوات وقياسات إضافية ثلاثية الأبعاد (Arcs & Guides) ──
    if (skeleton.showRukuAngleArc) {
        // رسم زاوية الانحناء المتقطعة بين الظهر والساقين
        val pelvProj = camera.project(skeleton.pelvis)
        // The guides are drawn after all primitives, so they always sit on top of the body. The
        // first dashed ray runs from the pelvis to shoulderCenter, along the back.
        val neckProj = camera.project(skeleton.shoulderCenter)
        // The second ray ends at a fixed world point on the midline, at the RUKU knee height and
        // depth (y 0.45, z -0.14), not at a skeleton joint. It therefore stays put while the
        // skeleton blends.
        val kneeProj = camera.project(Vec3(0f, 0.45f, -0.14f))

        // رسم خطوط إرشادية للزاوية
        drawLine(
            color = goldColor.copy(alpha = 0.85f),
            start = pelvProj.screen,
            end = neckProj.screen,
            strokeWidth = 3.0f,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 8f)),
            cap = StrokeCap.Round
        )
        drawLine(
            color = goldColor.copy(alpha = 0.85f),
            start = pelvProj.screen,
            end = kneeProj.screen,
            strokeWidth = 3.0f,
            pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 8f)),
            cap = StrokeCap.Round
        )
    }

    // showTasleemArcs is true only for TASLEEM, and for blends at or past ct 0.5 toward it.
    if (skeleton.showTasleemArcs) {
        // رسم مسار إرشادي لالتفات الرأس في التسليم
        val headProj = camera.project(skeleton.headCenter)
        // Multiplying by headProj.scale, as every radius in this file does, gives a circle of 0.22
        // world units around the head, wider than the 0.128 head sphere. A start of 200 degrees
        // with a sweep of 140 ends at 340, so the arc is centred on 270 degrees, the top of the
        // circle in Compose's clockwise-from-three-o'clock angles.
        val guideRad = headProj.scale * 0.22f

        // قوس فوق الرأس
        drawArc(
            color = goldColor.copy(alpha = 0.85f),
            startAngle = 200f,
            sweepAngle = 140f,
            useCenter = false,
            topLeft = Offset(headProj.screen.x - guideRad, headProj.screen.y - guideRad),
            size = Size(guideRad * 2f, guideRad * 2f),
            style = Stroke(width = 3.5f, pathEffect = PathEffect.dashPathEffect(floatArrayOf(9f, 7f)))
        )
    }
}

// ══════════════════════════════════════════════════════════════
//  رسامة المجسمات (Geometry Rasterizers)
// ══════════════════════════════════════════════════════════════

private fun addCylinderSection(
    camera: Camera3D,
    lightDir: Vec3,
    primitives: MutableList<DrawPrimitive>,
    pBottom: Vec3,
    rBottomX: Float,
    rBottomZ: Float,
    pTop: Vec3,
    rTopX: Float,
    rTopZ: Float,
    baseColor: Color,
    lightColor: Color,
    darkColor: Color,
    sides: Int = 10
) {
    // Builds a tapered elliptical tube from pBottom to pTop out of sides flat quads. Each quad is
    // lit by its own outward normal and added as a separate primitive with its own average depth,
    // so the sort can mix the tube's front and back faces with other parts.
    val axis = (pTop - pBottom).normalized()

    // الحصول على متجه عمودي على محور الأسطوانة
    val ref = if (abs(axis.z) < 0.85f) Vec3(0f, 0f, 1f) else Vec3(1f, 0f, 0f)
    // ref is world z unless the axis lies within about 32 degrees of z (abs(z) >= 0.85); in that
    // case it is world x, so the cross product never uses two nearly parallel vectors. For the
    // standing pelvis-to-chest axis (0, 0.999, 0.033), z is chosen, uAxis becomes (1, 0, 0) and
    // vAxis about (0, 0.033, -0.999). The X radii therefore span world x and the Z radii span
    // world depth.
    val uAxis = axis.cross(ref).normalized()
    // The cross product of axis and uAxis is already perpendicular to both, and together with
    // uAxis it spans the plane of each ring.
    val vAxis = axis.cross(uAxis).normalized()

    for (i in 0 until sides) {
        // With the default 10 sides each quad spans 36 degrees, and its normal is taken at the
        // 18-degree midpoint. When i + 1 equals sides the angle is 2π, which closes the ring onto
        // the first edge.
        val angle0 = (2.0 * PI * i / sides).toFloat()
        val angle1 = (2.0 * PI * (i + 1) / sides).toFloat()
        val angleMid = (angle0 + angle1) * 0.5f

        // اتجاه العمود الناظم الخارج للسطح
        val normDir = (uAxis * cos(angleMid) + vAxis * sin(angleMid)).normalized()

        // حساب النقاط الأربعة للشريحة الرباعية (Quad)
        val b0 = pBottom + uAxis * (cos(angle0) * rBottomX) + vAxis * (sin(angle0) * rBottomZ)
        // Each corner scales cos by the X radius and sin by the Z radius, so each ring is an
        // ellipse. The top ring uses rTopX and rTopZ, which lets the tube taper. normDir follows
        // the circular direction, and it is used only for shading.
        val b1 = pBottom + uAxis * (cos(angle1) * rBottomX) + vAxis * (sin(angle1) * rBottomZ)
        val t0 = pTop + uAxis * (cos(angle0) * rTopX) + vAxis * (sin(angle0) * rTopZ)
        val t1 = pTop + uAxis * (cos(angle1) * rTopX) + vAxis * (sin(angle1) * rTopZ)

        // All four corners are projected now, and the draw lambda only reads the stored screen
        // points.
        val pb0 = camera.project(b0)
        val pb1 = camera.project(b1)
        val pt0 = camera.project(t0)
        val pt1 = camera.project(t1)

        // متوسط العمق للشريحة
        val avgDepth = (pb0.depth + pb1.depth + pt0.depth + pt1.depth) * 0.25f

        // حساب الإضاءة المتدرجة (Directional Light Lighting)
        val dotProd = normDir.dot(lightDir)
        // Shading is chosen per quad. A quad facing the light (dot >= 0) blends toward lightColor
        // by up to 72%, and one facing away blends toward darkColor by up to 78%. For example, a
        // dot of 0.5 moves 36% toward lightColor, and a dot of -1 moves 78% toward darkColor.
        val activeFillColor = when {
            dotProd >= 0f -> lerp(baseColor, lightColor, (dotProd * 0.72f).coerceIn(0f, 1f))
            else -> lerp(baseColor, darkColor, (-dotProd * 0.78f).coerceIn(0f, 1f))
        }

        // Every quad is added, including those on the far side of the tube. They are hidden only
        // because nearer quads, which have smaller depth, are painted over them after sorting.
        primitives.add(DrawPrimitive(avgDepth) {
            val mPath = Path().apply {
                moveTo(pb0.screen.x, pb0.screen.y)
                lineTo(pb1.screen.x, pb1.screen.y)
                lineTo(pt1.screen.x, pt1.screen.y)
                lineTo(pt0.screen.x, pt0.screen.y)
                close()
            }
            // The second pass strokes the same outline in the same fill colour at 1.2 px. This
            // pushes each quad 0.6 px outward and covers hairline seams between neighbouring
            // quads.
            drawPath(mPath, activeFillColor)
            // رسم حد رفيع للشريحة يمنح الجسم شكلاً هندسياً دقيقاً
            drawPath(mPath, activeFillColor, style = Stroke(width = 1.2f))
        })
    }
}

/**
 * Draws a limb as a flat screen-space capsule: a quad between the two projected ends plus a circle
 * at each end. All three share one linear gradient across the limb, so the side facing the light
 * is bright. The whole capsule is one primitive, sorted by the mean depth of its two ends.
 */
private fun addCapsuleLimb(
    camera: Camera3D,
    lightDir: Vec3,
    primitives: MutableList<DrawPrimitive>,
    a: Vec3,
    b: Vec3,
    radiusA: Float,
    radiusB: Float,
    baseColor: Color,
    lightColor: Color,
    darkColor: Color
) {
    val pa = camera.project(a)
    val pb = camera.project(b)
    val avgDepth = (pa.depth + pb.depth) * 0.5f

    // حساب الأبعاد الشعاعية حسب الإسقاط المنظوري (perspective projection)
    val raPx = radiusA * pa.scale
    // Radii become pixels through each end's own projection scale, so the end nearer the camera is
    // drawn wider.
    val rbPx = radiusB * pb.scale

    // اتجاه الضوء على الشاشة
    val screenLight = camera.directionToScreen(lightDir)

    // ── توجيه التدرج حسب اتجاه الضوء ──
    // حساب العمود الشعاعي على جسم الأسطوانة ثنائية الأبعاد
    val rawDx = pb.screen.x - pa.screen.x
    val rawDy = pb.screen.y - pa.screen.y
    // coerceAtLeast(1f) avoids dividing by zero when both ends project to the same pixel; the quad
    // then collapses and only the end circles remain. For a segment of (30, 40) px, lenAb is 50
    // and the perpendicular (nx, ny) is (-0.8, 0.6).
    val lenAb = sqrt(rawDx * rawDx + rawDy * rawDy).coerceAtLeast(1f)
    val nx = -rawDy / lenAb
    val ny = rawDx / lenAb

    // عكس اتجاه العمود ليتطابق مع اتجاه الضوء التخييلي ويقابله بدقة (Shading Crossing)
    val dot2D = nx * screenLight.x + ny * screenLight.y
    // The perpendicular is flipped toward the side that faces the projected light, so litN always
    // points to the bright side. The quad keeps the unflipped nx and ny, which only changes which
    // edge is named 1 and which 2.
    val signLight = if (dot2D >= 0f) 1f else -1f
    val litNx = nx * signLight
    val litNy = ny * signLight

    val midX = (pa.screen.x + pb.screen.x) * 0.5f
    val midY = (pa.screen.y + pb.screen.y) * 0.5f
    // The gradient is centred on the segment's midpoint and uses the mean radius, so on a strongly
    // tapered limb the colour bands follow the mean width rather than either end.
    val avgR = (raPx + rbPx) * 0.5f

    // The gradient runs from lightColor at the midpoint plus litN times avgR, through baseColor,
    // to darkColor at the midpoint minus litN times avgR. Compose's linear gradient clamps beyond
    // those two points, so the end circles reuse the edge colours.
    primitives.add(DrawPrimitive(avgDepth) {
        // تعريف نقاط المضلع الرباعي (الجسم العمودي)
        val pA1 = Offset(pa.screen.x + nx * raPx, pa.screen.y + ny * raPx)
        val pB1 = Offset(pb.screen.x + nx * rbPx, pb.screen.y + ny * rbPx)
        val pB2 = Offset(pb.screen.x - nx * rbPx, pb.screen.y - ny * rbPx)
        val pA2 = Offset(pa.screen.x - nx * raPx, pa.screen.y - ny * raPx)

        // الـ Gradient المتدرج (Dynamic Depth Gradients)
        val glowBrush = Brush.linearGradient(
            colors = listOf(lightColor, baseColor, darkColor),
            start = Offset(midX + litNx * avgR, midY + litNy * avgR),
            end = Offset(midX - litNx * avgR, midY - litNy * avgR)
        )

        val limbPath = Path().apply {
            moveTo(pA1.x, pA1.y)
            lineTo(pB1.x, pB1.y)
            lineTo(pB2.x, pB2.y)
            lineTo(pA2.x, pA2.y)
            close()
        }

        // رسم الجسم الأسطواني
        drawPath(limbPath, glowBrush)

        // رسم الدائرتين المكونتين للأطراف
        drawCircle(
            brush = glowBrush,
            radius = raPx,
            center = pa.screen
        )
        drawCircle(
            brush = glowBrush,
            radius = rbPx,
            center = pb.screen
        )
    })
}

/**
 * Draws a sphere as one radial-gradient disc, sorted by its center's depth, with an optional
 * outline ring.
 */
private fun addSphere(
    camera: Camera3D,
    lightDir: Vec3,
    primitives: MutableList<DrawPrimitive>,
    center: Vec3,
    radius: Float,
    baseColor: Color,
    lightColor: Color,
    darkColor: Color,
    rimColor: Color? = null
) {
    val pc = camera.project(center)
    val rPx = radius * pc.scale

    // نقطة انعكاس الضوء على الكرة
    val screenLight = camera.directionToScreen(lightDir)
    // lLen is floored at 0.01 so the division stays finite when the light points almost along the
    // view axis. With no screen-space light component at all, the bright spot stays at the center.
    val lLen = sqrt(screenLight.x * screenLight.x + screenLight.y * screenLight.y).coerceAtLeast(0.01f)
    // The bright spot sits 0.38 of the radius from the center, toward the light on screen.
    val highlightOffset = Offset(
        pc.screen.x + (screenLight.x / lLen) * rPx * 0.38f,
        pc.screen.y + (screenLight.y / lLen) * rPx * 0.38f
    )

    // The gradient radius is 1.45 times rPx, with three evenly spaced stops: lightColor at the
    // spot, baseColor 0.725 rPx from it, and darkColor at 1.45 rPx. The far edge of the disc is at
    // most 1.38 rPx from the spot (0.38 + 1), so pure darkColor is never reached inside the disc.
    primitives.add(DrawPrimitive(pc.depth) {
        // رسم الكرة بتدرج شعاعي يعطيها انحناءها الدائري
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(lightColor, baseColor, darkColor),
                center = highlightOffset,
                radius = rPx * 1.45f
            ),
            radius = rPx,
            center = pc.screen
        )
        // Within this file only the head and the kufi pass a rimColor; every other sphere has no
        // outline.
        if (rimColor != null) {
            drawCircle(
                color = rimColor,
                radius = rPx,
                center = pc.screen,
                style = Stroke(width = 1.5f)
            )
        }
    })
}

// ══════════════════════════════════════════════════════════════
//  مساعدات رسم بيئة المصلى وظلال الأرض ثلاثية الأبعاد
// ══════════════════════════════════════════════════════════════

private fun DrawScope.draw3DPrayerMat(
    camera: Camera3D,
    matColor: Color,
    matBorder: Color,
    goldColor: Color
) {
    // إحداثيات زوايا السجادة (Prayer Mat World Coordinates)
    val w = 0.46f   // نصف العرض
    // The mat spans x from -0.46 to 0.46 and z from -0.72 to 0.72 on the floor plane y 0, with a
    // slab 0.028 deep beneath it.
    val zFront = 0.72f
    val zBack = -0.72f
    val thickness = -0.028f // سماكة الفوم تحت مستوى الأرض!

    // حساب زوايا النقاط العلوية
    val topFront = camera.project(Vec3(-w, 0f, zFront))
    val topRight = camera.project(Vec3(w, 0f, zFront))
    val topBack = camera.project(Vec3(w, 0f, zBack))
    val topLeft = camera.project(Vec3(-w, 0f, zBack))

    // حساب زوايا النقاط السفلية (للسماكة التصويرية)
    val botFront = camera.project(Vec3(-w, thickness, zFront))
    val botRight = camera.project(Vec3(w, thickness, zFront))
    val botBack = camera.project(Vec3(w, thickness, zBack))
    val botLeft = camera.project(Vec3(-w, thickness, zBack))

    // رسم أسطح السماكة الجانبية للمصلي
    val sideColor = lerp(matBorder, Color.Black, 0.35f)

    // The four sides are drawn in a fixed order without depth sorting, at 75% alpha. The opaque
    // top face painted afterwards hides whatever side area it overlaps, so only the strips below
    // its edge stay visible.
    val sidePolys = listOf(
        listOf(topFront.screen, topRight.screen, botRight.screen, botFront.screen), // للأمام
        listOf(topRight.screen, topBack.screen, botBack.screen, botRight.screen),   // الجانب الموجب في X
        listOf(topBack.screen, topLeft.screen, botLeft.screen, botBack.screen),     // للخلف
        listOf(topLeft.screen, topFront.screen, botFront.screen, botLeft.screen)    // الجانب السالب في X
    )

    sidePolys.forEach { pts ->
        val poly = Path().apply {
            moveTo(pts[0].x, pts[0].y)
            lineTo(pts[1].x, pts[1].y)
            lineTo(pts[2].x, pts[2].y)
            lineTo(pts[3].x, pts[3].y)
            close()
        }
        drawPath(poly, sideColor.copy(alpha = 0.75f))
    }

    // رسم السطح العلوي الرئيسي للسجادة
    val topPath = Path().apply {
        moveTo(topFront.screen.x, topFront.screen.y)
        lineTo(topRight.screen.x, topRight.screen.y)
        lineTo(topBack.screen.x, topBack.screen.y)
        lineTo(topLeft.screen.x, topLeft.screen.y)
        close()
    }

    // The top face is an opaque fill, followed by a 2 px border at 70% alpha.
    drawPath(topPath, matColor)
    drawPath(topPath, matBorder.copy(alpha = 0.7f), style = Stroke(width = 2.0f))

    // رسم حدود المحراب على السجادة
    val insideW = 0.34f
    val insideFront = 0.56f
    val insideArch = 0.32f
    val insideBack = -0.56f

    // The mihrab outline is a pentagon raised 0.002 above the mat. It is a rectangle 0.68 wide
    // from z -0.56 to 0.32, whose front corners meet at a point on the midline at z 0.56, so it
    // points toward +z like the qibla arrow.
    val mihrabPoly = listOf(
        Vec3(-insideW, 0.002f, insideBack),
        Vec3(insideW, 0.002f, insideBack),
        Vec3(insideW, 0.002f, insideArch),
        Vec3(0f, 0.002f, insideFront),
        Vec3(-insideW, 0.002f, insideArch)
    )
    val mihrabPoints = mihrabPoly.map { camera.project(it).screen }

    val mihrabPath = Path().apply {
        moveTo(mihrabPoints[0].x, mihrabPoints[0].y)
        for (idx in 1 until mihrabPoints.size) lineTo(mihrabPoints[idx].x, mihrabPoints[idx].y)
        close()
    }
    drawPath(mihrabPath, goldColor.copy(alpha = 0.55f), style = Stroke(width = 2.0f))

    // رسم سهم القبلة الذهبي!
    val arrowTail = camera.project(Vec3(0f, 0.002f, 0.78f))
    // The qibla arrow lies past the mat's front edge at z 0.72. Its shaft runs from z 0.78 to
    // 0.96, and its triangular head has wings at x ±0.06, z 0.87, behind the tip.
    val arrowTip = camera.project(Vec3(0f, 0.002f, 0.96f))

    val arrowLeftWing = camera.project(Vec3(0.06f, 0.002f, 0.87f))
    val arrowRightWing = camera.project(Vec3(-0.06f, 0.002f, 0.87f))

    // The positional arguments are the colour, start, end, a stroke width of 3.5 and the cap.
    drawLine(goldColor, arrowTail.screen, arrowTip.screen, 3.5f, StrokeCap.Round)

    val vPath = Path().apply {
        moveTo(arrowTip.screen.x, arrowTip.screen.y)
        lineTo(arrowLeftWing.screen.x, arrowLeftWing.screen.y)
        lineTo(arrowRightWing.screen.x, arrowRightWing.screen.y)
        close()
    }
    drawPath(vPath, goldColor)
}

/**
 * Paints soft floor shadows before the body, so they always sit under it. Each shadow is a radial
 * gradient from 22% black to transparent, whose world radius is scaled to pixels by that point's
 * projection scale.
 */
private fun DrawScope.draw3DContactShadows(
    camera: Camera3D,
    skeleton: Pose3DSkeleton
) {
    // أهم النقاط التصويرية التي تتلامس مع الأرض لرسم الظلال الإنسيابية
    val shadowPoints = listOf(
        Vec3(skeleton.pelvis.x, 0.003f, skeleton.pelvis.z) to 0.24f,                          // ظل الجلباب
        Vec3(skeleton.toeR.x, 0.003f, (skeleton.ankleR.z + skeleton.toeR.z) * 0.5f) to 0.11f, // اليمين
        Vec3(skeleton.toeL.x, 0.003f, (skeleton.ankleL.z + skeleton.toeL.z) * 0.5f) to 0.11f  // اليسار
    )

    // Each point is dropped to y 0.003, just above the mat, so only x and z follow the pose. A
    // shadow of radius 0.24 sits under the pelvis, and one of 0.11 sits under each foot, at the
    // toe's x and midway between ankle and toe in z. In SUJOOD the right foot's shadow lands at z
    // (-0.49 + -0.47) / 2 = -0.48.
    shadowPoints.forEach { (floorPoint, worldRadius) ->
        val projectedShadow = camera.project(floorPoint)
        // The gradient radius equals the circle radius, so each shadow fades to fully transparent
        // exactly at its edge.
        val radius = worldRadius * projectedShadow.scale

        // تصميم ظلال ناعمة انسيابية عبر Brush الشعاعي
        drawCircle(
            brush = Brush.radialGradient(
                colors = listOf(
                    Color.Black.copy(alpha = 0.22f),
                    Color.Transparent
                ),
                center = projectedShadow.screen,
                radius = radius
            ),
            radius = radius,
            center = projectedShadow.screen
        )
    }
}

// دمج لون شبه شفاف فوق لون خلفية، والناتج معتم تماماً
private fun Color.compositeOver(background: Color): Color {
    // Blends each channel as out = src × a + bg × (1 - a), treating the background as opaque. For
    // the neck highlight, white at alpha 0.35 over a red channel of 0.8 gives 0.35 + 0.8 × 0.65 =
    // 0.87.
    val a = this.alpha
    val r = this.red
    val g = this.green
    val b = this.blue

    val br = background.red
    val bg = background.green
    val bb = background.blue

    // The result is always fully opaque, whatever the background's own alpha.
    return Color(
        red = (r * a) + (br * (1f - a)),
        green = (g * a) + (bg * (1f - a)),
        blue = (b * a) + (bb * (1f - a)),
        alpha = 1f
    )
}
