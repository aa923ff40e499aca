/*
 * Drives MainActivity's Prayer section under Robolectric and compares what it shows with
 * PrayerTimesCalculator and the stored preferences. It covers schedules for stored and picked
 * cities, the method, the Asr rule and minute offsets, and reminder alarms through to the posted
 * notification and its tap. It also covers locating the device, the qibla compass, and a mosque
 * calendar read from a JSON file. Before each test the rule chain starts StubServer and clears the
 * preference DataStore, then the activity launches. restoreZone puts back the JVM default time
 * zone that p5 changes. Places are written directly through UserPreferencesRepository, and the
 * tests poll the screen until it follows.
 */
package com.example.prayer

import android.Manifest
import android.app.AlarmManager
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.datastore.preferences.core.edit
import androidx.test.core.app.ApplicationProvider
import com.example.MainActivity
import com.example.data.prefs.UserPreferencesRepository
import com.example.data.prefs.dataStore
import com.example.domain.prayer.AsrMadhhab
import com.example.domain.prayer.CalculationMethod
import com.example.domain.prayer.PrayerMinuteOffsets
import com.example.domain.prayer.PrayerTimesCalculator
import com.example.domain.prayer.PrayerType
import com.example.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import java.io.File
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.sin

/** P1-P8 through MainActivity, whose first section is Prayer. */
@RunWith(RobolectricTestRunner::class)
class PrayerScreenTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()
    /**
     * Captured when the test instance is built, before any test changes the default, so
     * restoreZone can put it back afterwards.
     */
    private val defaultZone: TimeZone = TimeZone.getDefault()

    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(object : ExternalResource() {
        override fun before() {
            StubServer.start()
            runBlocking { app.dataStore.edit { it.clear() } }
        }
    }).around(compose)

    @After
    fun restoreZone() = TimeZone.setDefault(defaultZone)

    private fun node(tag: String): SemanticsNodeInteraction {
        // The tagged row may lie beyond the visible part of prayer_list. Scrolling the list to a
        // node with that tag first makes the row reachable, then performScrollTo brings it into
        // view.
        compose.onNodeWithTag("prayer_list").performScrollToNode(hasTestTag(tag))
        return compose.onNodeWithTag(tag).performScrollTo()
    }

    private fun text(tag: String): String {
        compose.waitForIdle()
        // Joins every Text value of the node into one string. A node without a Text property
        // throws here, and waitForText's runCatching treats that as not yet matched.
        return node(tag).fetchSemanticsNode().config[androidx.compose.ui.semantics.SemanticsProperties.Text]
            .joinToString("") { it.text }
    }

    private fun waitForText(tag: String, predicate: (String) -> Boolean) =
        compose.waitUntil(10_000) { runCatching { predicate(text(tag)) }.getOrDefault(false) }

    /** Waits until the stored place's schedule is on screen. */
    private fun awaitPlace(name: String) {
        waitForText("prayer_location_name") { it == name }
        // Isha must also be non-empty, so the check waits for the schedule and not just the place
        // name.
        waitForText("prayer_time_ISHA") { it.isNotEmpty() }
    }

    /**
     * One shown time per PrayerType, in enum order, for comparison with the list from calculated.
     */
    private fun times() = PrayerType.values().map { text("prayer_time_${it.name}") }

    /** The calculator's times for now, with the stored defaults (standard Asr, no offsets). */
    private fun calculated(lat: Double, lng: Double, tz: TimeZone, method: CalculationMethod) =
        PrayerTimesCalculator.computeSchedule(
            System.currentTimeMillis(), lat, lng, tz, method, AsrMadhhab.STANDARD, PrayerMinuteOffsets(), null, null, PrayerMinuteOffsets()
        ).prayers.map { it.formattedTime }

    /** Stores a place as the app would; the running view model follows the preferences. */
    private fun store(cityId: String, name: String, lat: Double, lng: Double, gps: Boolean = false) {
        // Writes the place directly, without going through the UI, then waits until its name and
        // schedule are shown.
        runBlocking { UserPreferencesRepository(app).setLocation(cityId, name, lat, lng, gps) }
        awaitPlace(name)
    }

    @Test
    fun p1_storedPlaceShowsItsScheduleDatesAndCountdown() {
        store("cairo", "القاهرة، مصر", 30.0444, 31.2357)
        // The expected times use Africa/Cairo and the EGYPT method, so the screen must apply that
        // zone and method rather than the JVM default zone.
        assertEquals(calculated(30.0444, 31.2357, TimeZone.getTimeZone("Africa/Cairo"), CalculationMethod.EGYPT), times())
        assertTrue(text("prayer_hijri_date").endsWith("هـ"))
        node("prayer_gregorian_date").assertExists()
        // The countdown must be hh:mm:ss with exactly two digits in each part.
        assertTrue(text("prayer_countdown").matches(Regex("\\d\\d:\\d\\d:\\d\\d")))
        node("prayer_countdown_progress").assertExists()
        assertTrue(text("prayer_next_name").startsWith("الصلاة القادمة"))
    }

    @Test
    fun p2_pickedCityChangesPlaceAndTimes() {
        store("cairo", "القاهرة، مصر", 30.0444, 31.2357)
        val cairo = times()
        node("prayer_city_button").performClick()
        // The city list also scrolls, so the London row is brought into reach before it is
        // clicked.
        compose.onNodeWithTag("prayer_city_list").performScrollToNode(hasTestTag("prayer_city_london"))
        compose.onNodeWithTag("prayer_city_london").performClick()
        waitForText("prayer_location_name") { it == "لندن، المملكة المتحدة" }
        val london = times()
        assertNotEquals(cairo, london)
        // London is expected to use Europe/London and the MWL method.
        assertEquals(calculated(51.5074, -0.1278, TimeZone.getTimeZone("Europe/London"), CalculationMethod.MWL), london)
        // The city's recommended method follows as the stored choice.
        compose.waitUntil(5_000) { runCatching { node("prayer_method_MWL").assertIsSelected() }.isSuccess }
    }

    @Test
    fun p3_methodAndAsrRuleChangeTheTimes() {
        // A GPS place with no city entry. The expected EGYPT times below are computed in the JVM
        // default zone.
        store("gps", "موقع الاختبار", 36.0, 10.0, gps = true)
        val before = text("prayer_time_FAJR")
        val asrBefore = text("prayer_time_ASR")
        node("prayer_method_EGYPT").performClick()
        // The method change is detected by Fajr changing, and only Fajr is then compared with the
        // calculator.
        waitForText("prayer_time_FAJR") { it != before }
        val egypt = calculated(36.0, 10.0, TimeZone.getDefault(), CalculationMethod.EGYPT)
        assertEquals(egypt[0], text("prayer_time_FAJR"))
        node("prayer_asr_HANAFI").performClick()
        waitForText("prayer_time_ASR") { it != asrBefore }
        // Times are zero-padded HH:mm strings, so string order matches clock order within a day.
        // Hanafi Asr must be later than standard Asr.
        assertTrue(text("prayer_time_ASR") > asrBefore)
    }

    @Test
    fun p4_offsetShiftsATimeAndResetReturnsIt() {
        store("cairo", "القاهرة، مصر", 30.0444, 31.2357)
        val dhuhr = text("prayer_time_DHUHR")
        node("prayer_offset_plus_DHUHR").performClick()
        waitForText("prayer_offset_DHUHR") { it == "+1" }
        node("prayer_offset_plus_DHUHR").performClick()
        waitForText("prayer_offset_DHUHR") { it == "+2" }
        val (h, m) = dhuhr.split(":").map { it.toInt() }
        // Expected is the original Dhuhr plus 2 minutes, carried into the hour: 12:58 becomes
        // 13:00 and 12:45 becomes 12:47.
        assertEquals(String.format("%02d:%02d", h + (m + 2) / 60, (m + 2) % 60), text("prayer_time_DHUHR"))
        node("prayer_offsets_reset").performClick()
        waitForText("prayer_time_DHUHR") { it == dhuhr }
    }

    @Test
    fun p5_remindersScheduleAlarmsWhoseBroadcastPostsATappableNotification() {
        // A place whose clock reads about 08:00 now, so Dhuhr to Isha are still to come.
        val utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        // k is the whole-hour UTC offset, kept in -11..12, at which the local clock reads 08. At
        // 22:00 UTC, floorMod(8 - 22, 24) = 10. At 19:00 UTC it is 13, which becomes -11, and 19 -
        // 11 = 8.
        val k = Math.floorMod(8 - utcHour, 24).let { if (it > 12) it - 24 else it }
        // %+03d prints a sign and two digits, for example GMT+05:00 or GMT-11:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", k)))
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // 15° of longitude per hour of offset keeps solar time near the zone's clock time.
        store("gps", "موقع الاختبار", 30.0, 15.0 * k, gps = true)
        node("prayer_adhan_minutes_10").performClick()
        compose.waitUntil(5_000) { runCatching { node("prayer_adhan_minutes_10").assertIsSelected() }.isSuccess }
        node("prayer_adhan_switch").performClick()
        val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
        // The test expects exactly four alarms, one for each PrayerType from DHUHR on. The next
        // line pairs them with the shown times.
        compose.waitUntil(5_000) { compose.waitForIdle(); alarms.scheduledAlarms.size == 4 }
        val expected = PrayerType.values().filter { it.ordinal >= PrayerType.DHUHR.ordinal }.map { text("prayer_time_${it.name}") }
        val fmt = java.text.SimpleDateFormat("HH:mm").apply { timeZone = TimeZone.getDefault() }
        val sorted = alarms.scheduledAlarms.sortedBy { it.triggerAtMs }
        // Each alarm triggers 10 minutes before its prayer. Adding 10 minutes back and formatting
        // in the default zone must give each shown HH:mm, in order.
        assertEquals(expected, sorted.map { fmt.format(java.util.Date(it.triggerAtMs + 10 * 60_000L)) })

        // Fires the earliest alarm. Idling the main looper lets its broadcast run and post the
        // notification.
        alarms.fireAlarm(sorted.first())
        shadowOf(Looper.getMainLooper()).idle()
        val posted = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, posted.size)
        assertTrue(posted[0].extras.getCharSequence("android.title").toString().contains("الظهر"))
        // Sending the notification's content intent must start MainActivity, which shows up as the
        // next started activity on the shadow application.
        posted[0].contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun p6_locateGivesMessageWithoutFixAndNamedPlaceWithOne() {
        // The permissions are granted, but there is no last known location yet, so locating must
        // end in a message.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        node("prayer_locate_button").performClick()
        waitForText("prayer_gps_message") { it.startsWith("تعذر") }
        node("prayer_gps_message_dismiss").performClick()
        compose.waitForIdle()
        compose.onNodeWithTag("prayer_gps_message").assertDoesNotExist()

        val lm = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // A GPS location near Cairo. The expected schedule uses the default zone and the ALGERIA
        // method.
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 30.1; longitude = 31.3; time = System.currentTimeMillis()
        })
        node("prayer_locate_button").performClick()
        waitForText("prayer_location_name") { it == "بالقرب من القاهرة" }
        assertEquals(calculated(30.1, 31.3, TimeZone.getDefault(), CalculationMethod.ALGERIA), times())
    }

    @Test
    fun p7_compassShowsQiblaBearingAgainstTheDeviceHeading() {
        // With no rotation vector sensor registered, the section shows the no-compass node.
        node("prayer_no_compass").assertExists()
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)
        shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager).addSensor(sensor)
        // Leaving the section stops the compass; coming back starts it with the new sensor.
        compose.onNodeWithTag("nav_tasbih").performClick()
        compose.onNodeWithTag("nav_prayer_times").performClick()
        store("london", "لندن، المملكة المتحدة", 51.5074, -0.1278)
        // 119° is the qibla bearing the screen must show for London.
        waitForText("prayer_qibla_bearing") { it.contains("119°") }
        // A turn of 90° about the vertical axis (quaternion z = sin 45°) reads as heading 270°.
        val half = Math.toRadians(45.0)
        shadowOf(app.getSystemService(Context.SENSOR_SERVICE) as SensorManager).sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(floatArrayOf(0f, 0f, sin(half).toFloat(), kotlin.math.cos(half).toFloat())).build()
        )
        waitForText("prayer_device_heading") { it.contains("270°") }
        // The qibla is given relative to the device heading: 119 - 270 + 360 = 209.
        node("prayer_device_heading").assertTextContains("القبلة على 209°", substring = true)
    }

    @Test
    fun p8_alaimiaShowsTheMosqueCalendarTimes() {
        compose.waitUntil(10_000) {
            // Polls up to 10 seconds for the mosque calendar badge before reading any times.
            runCatching { node("prayer_mosque_calendar_badge").assertExists() }.isSuccess
        }
        val today = Calendar.getInstance(TimeZone.getTimeZone("Africa/Algiers"))
        // The file is found under the stubs.dir system property, or under stubs otherwise. It is
        // indexed by month (0-based, like Calendar.MONTH) and then by the day of the month as a
        // string key, both taken in the Africa/Algiers zone.
        val row = JSONObject(File(System.getProperty("stubs.dir", "stubs"), "data/mawaqit.json").readText())
            .getJSONObject("zayn-al-abidin-bin-al-husayn-al-alaimia-algeria").getJSONArray("calendar")
            .getJSONObject(today.get(Calendar.MONTH)).getJSONArray(today.get(Calendar.DAY_OF_MONTH).toString())
        // Compares the day's first six entries, with hours zero-padded to two digits, so 5:12
        // becomes 05:12.
        val expected = (0 until 6).map { i -> row.getString(i).split(":").let { String.format("%02d:%s", it[0].toInt(), it[1]) } }
        assertEquals(expected, times())
    }
}
