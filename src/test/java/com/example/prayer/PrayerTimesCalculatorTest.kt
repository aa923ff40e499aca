/*
 * Checks PrayerTimesCalculator.computeSchedule on real coordinates, each test building a moment in
 * a place's own zone with at and passing it through compute. compute supplies fixed defaults (MWL,
 * standard Asr, zero offsets, no mosque lists), and the test then asserts on the returned
 * PrayerDaySchedule. The helpers time and assertOrdered read prayers by type and check declaration
 * order with rising instants. The cases cover almanac times, per-prayer offsets, mosque lists with
 * manual offsets, the next prayer after Isha, a fixed Isha interval and high-latitude fallbacks.
 */
package com.example.prayer

import com.example.domain.prayer.AsrMadhhab
import com.example.domain.prayer.CalculationMethod
import com.example.domain.prayer.PrayerDaySchedule
import com.example.domain.prayer.PrayerMinuteOffsets
import com.example.domain.prayer.PrayerTimesCalculator
import com.example.domain.prayer.PrayerType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar
import java.util.TimeZone

/** The calculator's rules, on 21 June 2024 (and one polar-night day) in each place's own time zone. */
@RunWith(RobolectricTestRunner::class)
class PrayerTimesCalculatorTest {

    /**
     * clear() zeroes seconds and milliseconds, so at(tz, 16, 42) equals an epochMillis built from
     * an HH:mm mosque time exactly; year and month are fixed and only the day varies.
     */
    private fun at(tzId: String, hour: Int, minute: Int = 0, day: Int = 21): Long =
        Calendar.getInstance(TimeZone.getTimeZone(tzId)).apply { clear(); set(2024, Calendar.JUNE, day, hour, minute) }.timeInMillis

    /**
     * offsets and manual are separate arguments because the mosque test shows that only manual is
     * applied to mosque times, while offsets shift only calculated ones.
     */
    private fun compute(
        now: Long,
        lat: Double,
        lng: Double,
        tzId: String,
        method: CalculationMethod = CalculationMethod.MWL,
        offsets: PrayerMinuteOffsets = PrayerMinuteOffsets(),
        mosque: List<String>? = null,
        mosqueTomorrow: List<String>? = null,
        manual: PrayerMinuteOffsets = PrayerMinuteOffsets()
    ): PrayerDaySchedule = PrayerTimesCalculator.computeSchedule(
        now, lat, lng, TimeZone.getTimeZone(tzId), method, AsrMadhhab.STANDARD, offsets, mosque, mosqueTomorrow, manual
    )

    /**
     * first throws NoSuchElementException when the type is missing, so a gap fails the test
     * instead of yielding null.
     */
    private fun PrayerDaySchedule.time(type: PrayerType) = prayers.first { it.type == type }
    private fun PrayerDaySchedule.assertOrdered() {
        // Types must appear exactly in PrayerType declaration order, with none missing or
        // repeated.
        assertEquals(PrayerType.values().toList(), prayers.map { it.type })
        // Strict <, unlike the polar test, so two equal instants fail here.
        prayers.zipWithNext().forEach { (a, b) -> assertTrue("$a before $b", a.epochMillis < b.epochMillis) }
    }

    @Test
    fun sixTimesInOrderWithSunEventsAndArabicDates() {
        // New York, 21 June 2024: sunrise 05:25, solar noon 12:58, sunset 20:31 (almanac values).
        val now = at("America/New_York", 0, 30)
        val s = compute(now, 40.7128, -74.0060, "America/New_York", CalculationMethod.ISNA)
        s.assertOrdered()
        assertEquals("05:25", s.time(PrayerType.SUNRISE).formattedTime)
        assertEquals("12:58", s.time(PrayerType.DHUHR).formattedTime)
        assertEquals("20:31", s.time(PrayerType.MAGHRIB).formattedTime)
        // now is 00:30 local, before Fajr, so today's Fajr is next; equality compares the whole
        // prayer value, not just its time.
        assertEquals(s.time(PrayerType.FAJR), s.nextPrayer)
        assertFalse(s.isFromMosqueCalendar)
        // The message argument is the produced string itself, so a failure prints what the
        // schedule held.
        assertTrue(s.hijriDateArabic, s.hijriDateArabic.contains("ذو الحجة"))
        assertTrue(s.gregorianDateArabic, s.gregorianDateArabic.contains("يونيو"))
    }

    @Test
    fun offsetsShiftOnlyTheirOwnTimes() {
        // Both runs share now and place, so any difference comes only from the offsets.
        val now = at("Africa/Algiers", 0, 30)
        val plain = compute(now, 36.7538, 3.0588, "Africa/Algiers", CalculationMethod.ALGERIA)
        val shifted = compute(
            now, 36.7538, 3.0588, "Africa/Algiers", CalculationMethod.ALGERIA,
            offsets = PrayerMinuteOffsets(fajr = 5, maghrib = -3)
        )
        val expected = mapOf(PrayerType.FAJR to 5, PrayerType.MAGHRIB to -3)
        // zip pairs prayers by position; each pair must differ by its own offset in milliseconds,
        // e.g. Fajr +5 gives 300000, Maghrib -3 gives -180000, and every other type 0.
        plain.prayers.zip(shifted.prayers).forEach { (a, b) ->
            assertEquals(a.type.name, (expected[a.type] ?: 0) * 60_000L, b.epochMillis - a.epochMillis)
        }
    }

    @Test
    fun mosqueOverrideUsesItsTimesShiftedByManualOffsetsOnly() {
        // Hours without a leading zero, such as 4:05, come back formatted as 04:05.
        val mosque = listOf("4:05", "5:40", "12:55", "16:40", "20:15", "21:50")
        val s = compute(
            at("Africa/Algiers", 13), 35.6351, -0.2173, "Africa/Algiers", CalculationMethod.ALGERIA,
            offsets = PrayerMinuteOffsets(fajr = -3, asr = 4), mosque = mosque,
            manual = PrayerMinuteOffsets(asr = 2)
        )
        assertTrue(s.isFromMosqueCalendar)
        // Asr is the mosque's 16:40 plus manual 2, giving 16:42; the calculated offsets (fajr -3,
        // asr 4) are ignored, so Fajr stays 04:05 and Asr is not 16:46 or 16:48.
        assertEquals(
            listOf("04:05", "05:40", "12:55", "16:42", "20:15", "21:50"),
            s.prayers.map { it.formattedTime }
        )
        assertEquals(at("Africa/Algiers", 16, 42), s.time(PrayerType.ASR).epochMillis)
        // now is 13:00, past Dhuhr at 12:55 and before Asr at 16:42, so Asr is next.
        assertEquals(PrayerType.ASR, s.nextPrayer?.type)
    }

    @Test
    fun afterIshaTheNextPrayerIsTomorrowsFajr() {
        val lat = 35.6351; val lng = -0.2173; val tz = "Africa/Algiers"
        // The schedule at noon gives today's Isha instant, and the schedule one minute after it is
        // the one checked.
        val isha = compute(at(tz, 12), lat, lng, tz, CalculationMethod.ALGERIA).time(PrayerType.ISHA).epochMillis
        val late = compute(isha + 60_000L, lat, lng, tz, CalculationMethod.ALGERIA)
        // 00:30 on the next day is before that day's Fajr, so its schedule supplies the expected
        // prayer.
        val tomorrowFajr = compute(at(tz, 0, 30, day = 22), lat, lng, tz, CalculationMethod.ALGERIA).time(PrayerType.FAJR)
        assertEquals(tomorrowFajr, late.nextPrayer)

        // From the mosque lists: tomorrow's list gives the Fajr, with the manual offset.
        val today = listOf("3:40", "5:30", "13:00", "16:50", "20:20", "21:50")
        val tomorrow = listOf("3:41", "5:30", "13:00", "16:50", "20:20", "21:50")
        val mosqueLate = compute(
            at(tz, 22), lat, lng, tz, CalculationMethod.ALGERIA, mosque = today, mosqueTomorrow = tomorrow,
            manual = PrayerMinuteOffsets(fajr = 1)
        )
        // At 22:00 today's Isha (21:50) has passed, so tomorrow's list gives Fajr 3:41, plus
        // manual fajr 1 makes 03:42 on day 22; today's 3:40 would have given 03:41.
        assertEquals(at(tz, 3, 42, day = 22), mosqueLate.nextPrayer?.epochMillis)
    }

    @Test
    fun ummAlQuraIshaIsNinetyMinutesAfterMaghrib() {
        val s = compute(at("Asia/Riyadh", 0, 30), 21.4225, 39.8262, "Asia/Riyadh", CalculationMethod.UMM_AL_QURA)
        s.assertOrdered()
        // Exact equality in milliseconds, with no tolerance, unlike the high-latitude checks
        // below.
        assertEquals(90 * 60_000L, s.time(PrayerType.ISHA).epochMillis - s.time(PrayerType.MAGHRIB).epochMillis)
    }

    @Test
    fun highLatitudeSummerNightUsesTheMiddleOfTheNight() {
        // At 18° MWL twilight never ends on a London midsummer night.
        val s = compute(at("Europe/London", 0, 30), 51.5074, -0.1278, "Europe/London")
        s.assertOrdered()
        val sunrise = s.time(PrayerType.SUNRISE).epochMillis
        val maghrib = s.time(PrayerType.MAGHRIB).epochMillis
        // The night is the day minus daylight: if sunrise to Maghrib takes 16 h 38 min, the night
        // is 7 h 22 min and half of it 3 h 41 min.
        val halfNight = (24 * 3_600_000L - (maghrib - sunrise)) / 2
        // Fajr must lie half the night before sunrise and Isha half the night after Maghrib, each
        // within one minute.
        assertEquals(halfNight.toDouble(), (sunrise - s.time(PrayerType.FAJR).epochMillis).toDouble(), 60_000.0)
        assertEquals(halfNight.toDouble(), (s.time(PrayerType.ISHA).epochMillis - maghrib).toDouble(), 60_000.0)
    }

    @Test
    fun polarNightAndMidnightSunGiveSixTimesInOrder() {
        // 69.65° N: the sun does not rise on 16 December 2026 and does not set on 21 June 2024.
        val polarNight = Calendar.getInstance(TimeZone.getTimeZone("Europe/Oslo"))
            .apply { clear(); set(2026, Calendar.DECEMBER, 16, 9, 0) }.timeInMillis
        // polarNight is built by hand because at fixes the year and month; at("Europe/Oslo", 9) is
        // the midnight-sun day.
        for (now in listOf(polarNight, at("Europe/Oslo", 9))) {
            val s = compute(now, 69.6496, 18.956, "Europe/Oslo")
            assertEquals(PrayerType.values().toList(), s.prayers.map { it.type })
            // <= rather than <: with no sunrise or sunset some times may coincide, but none may
            // come out of order.
            s.prayers.zipWithNext().forEach { (a, b) -> assertTrue("$a before $b", a.epochMillis <= b.epochMillis) }
        }
    }
}
