/*
 * Holds one prayer step's titles, instruction lines and dhikr text, plus one note for each camera
 * angle, which noteFor looks up by PoseAngle.
 */
package com.example.domain.learn

/**
 * خطوة صلاة مع ذكرها وملاحظة لكل زاوية تصوير.
 */
data class PrayerStep(
    val stepNumber: Int,
    val poseType: PrayerPoseType,
    val title: String,
    val subtitle: String,
    val steps: List<String>,
    val dhikrTitle: String,
    val dhikrArabic: String,
    val dhikrNote: String,
    val sideNote: String,
    val frontNote: String,
    val topNote: String,
) {
    /**
     * The when covers every PoseAngle without an else, so adding an angle will not compile until
     * it gets a branch here.
     */
    fun noteFor(angle: PoseAngle): String =
        when (angle) {
            PoseAngle.SIDE -> sideNote
            PoseAngle.FRONT -> frontNote
            PoseAngle.TOP -> topNote
        }
}
