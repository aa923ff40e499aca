/*
 * Holds one 3D pose as a value: Vec3 points for torso, head, arms and legs, a robe hem center with
 * separate X and Z radii, and a focus height, plus optional highlights, fingertip and arc flags.
 */
package com.example.ui.components

/**
 * Being a data class, poses compare by value, and copy can change only the defaulted fields.
 */
data class Pose3DSkeleton(
    val pelvis: Vec3, val chest: Vec3, val shoulderCenter: Vec3, val headCenter: Vec3, val headLookDir: Vec3,
    val shoulderR: Vec3, val elbowR: Vec3, val handR: Vec3,
    val shoulderL: Vec3, val elbowL: Vec3, val handL: Vec3,
    val hipR: Vec3, val kneeR: Vec3, val ankleR: Vec3, val toeR: Vec3,
    val hipL: Vec3, val kneeL: Vec3, val ankleL: Vec3, val toeL: Vec3,
    val robeHemCenter: Vec3, val robeHemRadiusX: Float, val robeHemRadiusZ: Float, val focusY: Float,
    // Highlighted points; empty by default.
    val highlights: List<Vec3> = emptyList(),
    // Right index fingertip (optional).
    val indexTipR: Vec3? = null,
    // Gate the Tasleem head-turn arcs.
    val showTasleemArcs: Boolean = false,
    // Gate the Ruku body-angle arc.
    val showRukuAngleArc: Boolean = false,
)
