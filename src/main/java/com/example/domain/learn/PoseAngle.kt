/*
 * Lists the three camera angles; each constant carries a fixed Arabic title and a default text
 * saying what that view shows.
 */
package com.example.domain.learn

/**
 * زاوية الكاميرا المطلوبة لشرح وضعية صلاة معيّنة.
 */
enum class PoseAngle(
    val arabicTitle: String,
    val defaultPurpose: String,
) {
    /**
     * Declaration order sets each constant's ordinal and its place in entries.
     */
    SIDE(
        arabicTitle = "منظر جانبي",
        defaultPurpose = "يوضح استقامة الظهر وزاوية الركبتين ووضع اليدين",
    ),
    FRONT(
        arabicTitle = "منظر أمامي",
        defaultPurpose = "يوضح وضع اليدين والقدمين والرأس",
    ),
    TOP(
        arabicTitle = "منظر علوي",
        defaultPurpose = "يوضح اتجاه القبلة ومواضع أعضاء السجود",
    ),
}
