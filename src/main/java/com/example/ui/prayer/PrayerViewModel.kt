/*
 * Holds the prayer screen's state. It turns stored preferences into a prayer schedule, a live
 * countdown, an optional mosque-calendar override, a compass heading and a detected GPS location.
 * Each emission of the preferences flow stores latestPrefs, recalculates the schedule and may
 * start a mosque calendar fetch. A separate one-second loop refreshes only the countdown and
 * rebuilds the schedule once the next prayer has passed. Every schedule change goes through
 * recalculate, which also re-arms adhan alarms, while sensor callbacks write only the azimuth;
 * startCompass must be paired with stopCompass, which onCleared also calls.
 */
package com.example.ui.prayer

import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.location.Geocoder
import android.location.LocationManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.prefs.AppPreferences
import com.example.data.prefs.UserPreferencesRepository
import com.example.domain.prayer.AsrMadhhab
import com.example.domain.prayer.CalculationMethod
import com.example.domain.prayer.CityOption
import com.example.domain.prayer.MawaqitMosqueRepository
import com.example.domain.prayer.PrayerMinuteOffsets
import com.example.domain.prayer.PrayerTimesCalculator
import com.example.domain.prayer.PrayerType
import com.example.domain.prayer.PresetCities
import com.example.notifications.AdhanNotificationScheduler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

class PrayerViewModel(
    application: Application,
    private val prefsRepo: UserPreferencesRepository
) : AndroidViewModel(application) {

    /**
     * Single source of screen state; every writer goes through update and copy, so compass,
     * countdown and schedule writes from different paths change only their own fields.
     */
    private val _uiState = MutableStateFlow(PrayerUiState())
    val uiState: StateFlow<PrayerUiState> = _uiState.asStateFlow()

    private val mawaqitRepo = MawaqitMosqueRepository(application)

    /**
     * Latest preferences from the flow; the countdown loop and the async mosque fetch read this
     * instead of a captured value, so they recalculate with current settings.
     */
    private var latestPrefs: AppPreferences = AppPreferences()

    // Cached mosque calendar times for today and tomorrow, together with the mosque slug
    // they were fetched for.
    private var cachedMosqueSlug: String? = null
    private var cachedTodayTimes: List<String>? = null
    /**
     * May be null while today's list is set, because only today's fetch result is checked before
     * caching.
     */
    private var cachedTomorrowTimes: List<String>? = null

    private val sensorManager =
        application.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * Prevents double registration and lets stopCompass skip unregistering when nothing was
     * registered.
     */
    private var compassRegistered = false
    /**
     * Both flags must be true before the accelerometer/magnetometer fallback computes a heading.
     */
    private var hasAccel = false
    private var hasMagnet = false
    /**
     * Readings are copied out of the event so the last value from each sensor can be combined when
     * the other sensor reports.
     */
    private val accelValues = FloatArray(3)
    private val magnetValues = FloatArray(3)

    /**
     * One listener serves every sensor path, so a single unregisterListener call in stopCompass
     * removes all registrations.
     */
    private val sensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            when (event.sensor.type) {
                Sensor.TYPE_ROTATION_VECTOR -> {
                    val rotMat = FloatArray(9)
                    val ori = FloatArray(3)
                    SensorManager.getRotationMatrixFromVector(rotMat, event.values)
                    SensorManager.getOrientation(rotMat, ori)
                    // getOrientation gives azimuth in radians from -π to π; after converting to
                    // degrees, adding 360 and taking modulo maps it to 0..360, e.g. -90° becomes
                    // 270°.
                    val azimuth = ((Math.toDegrees(ori[0].toDouble()) + 360) % 360).toFloat()
                    _uiState.update { it.copy(deviceHeadingDegrees = azimuth) }
                }
                Sensor.TYPE_ACCELEROMETER -> {
                    System.arraycopy(event.values, 0, accelValues, 0, 3)
                    hasAccel = true
                    updateHeadingFromAccelMagnet()
                }
                Sensor.TYPE_MAGNETIC_FIELD -> {
                    System.arraycopy(event.values, 0, magnetValues, 0, 3)
                    hasMagnet = true
                    updateHeadingFromAccelMagnet()
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    }

    init {
        // Observe persisted preferences and recompute the schedule whenever they change.
        viewModelScope.launch {
            // Runs for the life of viewModelScope; each new preferences value reruns both steps
            // below.
            prefsRepo.preferencesFlow.collect { prefs ->
                latestPrefs = prefs
                // Recalculation runs first with whatever cache exists, so the screen updates at
                // once; a mosque fetch may then trigger a second recalculation.
                recalculate(prefs)
                syncMosqueCalendarIfNeeded(prefs)
            }
        }

        // Tick the countdown every second independent of prefs changes.
        viewModelScope.launch {
            // The loop ends when viewModelScope is cancelled in onCleared.
            while (isActive) {
                updateCountdownOnly()
                delay(1000)
            }
        }
    }

    private fun syncMosqueCalendarIfNeeded(prefs: AppPreferences) {
        // A slug exists only when a preset city is selected and has a Mawaqit slug; GPS mode, an
        // unknown city ID or a city without a slug gives null.
        val slug = (if (prefs.useGpsLocation) null else PresetCities.findById(prefs.selectedCityId))
            ?.mawaqitSlug
        if (slug == null) {
            // On GPS or a non-mosque city — use only offline calculation.
            if (cachedMosqueSlug != null) {
                cachedMosqueSlug = null
                cachedTodayTimes = null
                cachedTomorrowTimes = null
                recalculate(prefs)
            }
            return
        }

        viewModelScope.launch {
            val tz = resolveTimeZone(prefs)
            // Dates come from the city's time zone, not the device's, so "today" matches that
            // city's calendar. Calendar.MONTH is zero-based, so January gives 0 and the +1 sends
            // 1.
            val todayCal = Calendar.getInstance(tz)
            val tomorrowCal = (todayCal.clone() as Calendar).apply { add(Calendar.DAY_OF_YEAR, 1) }
            val todayTimes =
                mawaqitRepo.getTimesForDate(
                    slug,
                    todayCal.get(Calendar.MONTH) + 1,
                    todayCal.get(Calendar.DAY_OF_MONTH)
                )
            val tomorrowTimes =
                mawaqitRepo.getTimesForDate(
                    slug,
                    tomorrowCal.get(Calendar.MONTH) + 1,
                    tomorrowCal.get(Calendar.DAY_OF_MONTH)
                )
            // A null result for today leaves any earlier cache untouched. The recalculation uses
            // latestPrefs because preferences may have changed during the fetch, and recalculate
            // ignores the cache when its slug no longer matches the selected city.
            if (todayTimes != null) {
                cachedMosqueSlug = slug
                cachedTodayTimes = todayTimes
                cachedTomorrowTimes = tomorrowTimes
                recalculate(latestPrefs)
            }
        }
    }

    private fun updateHeadingFromAccelMagnet() {
        // No heading is produced until both sensors have reported at least once.
        if (!hasAccel || !hasMagnet) return
        val r = FloatArray(9)
        val i = FloatArray(9)
        // getRotationMatrix returns false when it cannot build a matrix; the previous azimuth then
        // stays in the state.
        if (SensorManager.getRotationMatrix(r, i, accelValues, magnetValues)) {
            val ori = FloatArray(3)
            SensorManager.getOrientation(r, ori)
            val azimuth = ((Math.toDegrees(ori[0].toDouble()) + 360) % 360).toFloat()
            _uiState.update { it.copy(deviceHeadingDegrees = azimuth) }
        }
    }

    fun startCompass() {
        if (compassRegistered) return
        // The rotation-vector sensor is preferred; the two-sensor fallback is used only when it is
        // absent.
        val rotSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        if (rotSensor != null) {
            sensorManager.registerListener(sensorListener, rotSensor, SensorManager.SENSOR_DELAY_UI)
            compassRegistered = true
            _uiState.update { it.copy(hasCompassSensor = true) }
        } else {
            // Fallback to magnetometer + accelerometer
            val accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            val magnet = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
            if (accel != null && magnet != null) {
                sensorManager.registerListener(sensorListener, accel, SensorManager.SENSOR_DELAY_UI)
                sensorManager.registerListener(sensorListener, magnet, SensorManager.SENSOR_DELAY_UI)
                compassRegistered = true
                _uiState.update { it.copy(hasCompassSensor = true) }
            } else {
                // compassRegistered stays false here, so a later startCompass call checks the
                // sensors again.
                _uiState.update { it.copy(hasCompassSensor = false) }
            }
        }
    }

    fun stopCompass() {
        if (compassRegistered) {
            sensorManager.unregisterListener(sensorListener)
            compassRegistered = false
        }
    }

    private fun resolveTimeZone(prefs: AppPreferences): TimeZone {
        if (prefs.useGpsLocation) {
            // GPS mode uses the device's zone; preset cities use their own zone ID.
            return TimeZone.getDefault()
        }
        // An unknown city ID falls back to the device zone. TimeZone.getTimeZone returns GMT for
        // an unrecognised zone ID.
        return PresetCities.findById(prefs.selectedCityId)?.let { TimeZone.getTimeZone(it.timeZoneId) }
            ?: TimeZone.getDefault()
    }

    private fun recalculate(prefs: AppPreferences) {
        val now = System.currentTimeMillis()
        val tz = resolveTimeZone(prefs)
        val preset = if (prefs.useGpsLocation) null else PresetCities.findById(prefs.selectedCityId)

        // The preset's default offsets and the user's manual offsets are added together.
        val cityDefaults = preset?.defaultOffsets ?: PrayerMinuteOffsets()
        val effectiveOffsets = cityDefaults + prefs.manualOffsets

        // A preset city's recommended method takes precedence; GPS or no preset keeps the
        // user's chosen method.
        val effectiveMethod = preset?.recommendedMethod ?: prefs.calculationMethod
        // The fetched mosque calendar is used only when the preset has a Mawaqit slug, the cached
        // fetch belongs to that slug, and the ALGERIA method with Standard Asr is in effect.
        // Any other combination falls back to offline calculation.
        val useMosqueCalendar = preset?.mawaqitSlug != null &&
            preset.mawaqitSlug == cachedMosqueSlug &&
            effectiveMethod == CalculationMethod.ALGERIA &&
            prefs.asrMadhhab == AsrMadhhab.STANDARD

        // Preset coordinates win over stored ones. The display name uses the same "name، country"
        // format that selectCity stores.
        val lat: Double
        val lng: Double
        val displayName: String

        if (preset != null) {
            lat = preset.latitude
            lng = preset.longitude
            displayName = "${preset.nameAr}، ${preset.countryAr}"
        } else {
            lat = prefs.latitude
            lng = prefs.longitude
            displayName = prefs.customLocationName
        }

        // Mosque lists are passed only when useMosqueCalendar holds. Otherwise both overrides are
        // null and the schedule is purely calculated.
        val schedule = PrayerTimesCalculator.computeSchedule(
            nowMillis = now,
            latitude = lat,
            longitude = lng,
            timeZone = tz,
            method = effectiveMethod,
            asrMadhhab = prefs.asrMadhhab,
            offsets = effectiveOffsets,
            mosqueTimesOverride = if (useMosqueCalendar) cachedTodayTimes else null,
            mosqueTomorrowOverride = if (useMosqueCalendar) cachedTomorrowTimes else null,
            manualOffsets = prefs.manualOffsets
        )

        // The state records the user's stored calculation method, not effectiveMethod, so the
        // shown choice can differ from the method a preset actually applied.
        _uiState.update { current ->
            current.copy(
                locationName = displayName,
                selectedCityId = prefs.selectedCityId,
                isGpsLocation = prefs.useGpsLocation,
                latitude = lat,
                longitude = lng,
                calculationMethod = prefs.calculationMethod,
                asrMadhhab = prefs.asrMadhhab,
                manualOffsets = prefs.manualOffsets,
                adhanEnabled = prefs.adhanNotificationsEnabled,
                adhanMinutesBefore = prefs.adhanMinutesBefore,
                schedule = schedule
            )
        }

        // Refreshes the countdown at once instead of waiting up to a second for the ticker.
        updateCountdownOnly()
        // Re-arm adhan alarms for the recalculated schedule.
        AdhanNotificationScheduler.schedulePrayers(
            context = getApplication(),
            prayers = schedule.prayers,
            enabled = prefs.adhanNotificationsEnabled,
            minutesBefore = prefs.adhanMinutesBefore
        )
    }

    private fun updateCountdownOnly() {
        // Before the first preferences emission there is no schedule, and without a next prayer
        // nothing is updated; the previous label stays.
        val schedule = _uiState.value.schedule ?: return
        val now = System.currentTimeMillis()
        val next = schedule.nextPrayer ?: return

        // Once the next prayer has passed, rebuild the schedule, and fetch the mosque calendar
        // again so that a new day gets that day's times.
        if (next.epochMillis <= now) {
            recalculate(latestPrefs)
            syncMosqueCalendarIfNeeded(latestPrefs)
            return
        }

        val diffMs = next.epochMillis - now
        // Milliseconds are truncated to whole seconds: 3,725,400 ms gives 3725 s, which formats as
        // 01:02:05. Hours above 99 simply print more digits.
        val totalSeconds = (diffMs / 1000).toInt()
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        val label = String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)

        // Progress through the current inter-prayer window. Fall back to a four-hour window
        // when no prayer in the schedule has passed yet.
        val previousPrayer = schedule.prayers
            .lastOrNull { it.epochMillis <= now }
        // The floor of 1 ms avoids dividing by zero when two prayers share a timestamp.
        val windowMs = previousPrayer?.let { (next.epochMillis - it.epochMillis).coerceAtLeast(1L) }
            ?: (4 * 60 * 60 * 1000L) // 4 hours fallback
        // With the four-hour fallback, diffMs can exceed the window; the negative elapsed value is
        // clamped to 0, so progress shows 0.
        val elapsedMs = (windowMs - diffMs).coerceIn(0L, windowMs)
        val progress = (elapsedMs.toFloat() / windowMs.toFloat()).coerceIn(0f, 1f)

        _uiState.update {
            it.copy(
                countdownText = label,
                countdownProgress = progress
            )
        }
    }

    /**
     * The location is written first, then the city's recommended method. Each write reaches the UI
     * only through the preferences flow, not directly.
     */
    fun selectCity(city: CityOption) {
        viewModelScope.launch {
            prefsRepo.setLocation(
                cityId = city.id,
                name = "${city.nameAr}، ${city.countryAr}",
                latitude = city.latitude,
                longitude = city.longitude,
                useGps = false
            )
            // Storing the recommended method means it stays the user's choice after a later switch
            // to GPS.
            prefsRepo.setCalculationMethod(city.recommendedMethod)
        }
    }

    /**
     * These setters only persist the change; the state and schedule update when the preferences
     * flow emits.
     */
    fun setCalculationMethod(method: CalculationMethod) {
        viewModelScope.launch { prefsRepo.setCalculationMethod(method) }
    }

    fun setAsrMadhhab(madhhab: AsrMadhhab) {
        viewModelScope.launch { prefsRepo.setAsrMadhhab(madhhab) }
    }

    fun adjustManualOffset(type: PrayerType, deltaMinutes: Int) {
        viewModelScope.launch { prefsRepo.adjustManualOffset(type, deltaMinutes) }
    }

    fun resetManualOffsets() {
        viewModelScope.launch { prefsRepo.resetManualOffsets() }
    }

    fun setAdhanNotification(enabled: Boolean, minutesBefore: Int) {
        viewModelScope.launch { prefsRepo.setAdhanNotifications(enabled, minutesBefore) }
    }

    /**
     * Reads the most recent last-known location from the network, GPS and passive providers
     * and saves it as the active GPS location.
     *
     * The last-known fix is read off the main thread via [withContext]. If none is available,
     * an Arabic error message is put into the UI state and the existing city/coords are left
     * untouched.
     */
    fun detectGpsLocation() {
        viewModelScope.launch {
            // Clears any old message so a stale result is not shown during detection.
            _uiState.update { it.copy(isDetectingGps = true, gpsMessage = null) }
            val location = withContext(Dispatchers.IO) {
                val lm = getApplication<Application>().getSystemService(Context.LOCATION_SERVICE) as LocationManager
                val providers = listOf(
                    LocationManager.NETWORK_PROVIDER,
                    LocationManager.GPS_PROVIDER,
                    LocationManager.PASSIVE_PROVIDER
                )
                // Disabled providers are skipped, and runCatching turns provider errors, such as a
                // missing permission, into null. The newest fix by its time value wins.
                providers.mapNotNull { provider ->
                    runCatching {
                        if (lm.isProviderEnabled(provider)) lm.getLastKnownLocation(provider) else null
                    }.getOrNull()
                }.maxByOrNull { it.time }
            }
            // On failure the stored city and coordinates stay as they were; only the flag and
            // message change.
            if (location == null) {
                _uiState.update {
                    it.copy(
                        isDetectingGps = false,
                        gpsMessage = "تعذر الحصول على الموقع الحالي. يمكنك اختيار مدينتك يدوياً."
                    )
                }
                return@launch
            }
            // Reverse-geocode to a human-readable place name instead of echoing raw coordinates.
            val placeName = withContext(Dispatchers.IO) {
                resolveLocationDisplayName(location.latitude, location.longitude)
            }
            // The "gps" ID with useGps true makes recalculate ignore presets and use these
            // coordinates. The saved value reaches the schedule through the preferences flow.
            prefsRepo.setLocation(
                cityId = "gps",
                name = placeName,
                latitude = location.latitude,
                longitude = location.longitude,
                useGps = true
            )
            // The success message is set only after setLocation has returned.
            _uiState.update {
                it.copy(
                    isDetectingGps = false,
                    gpsMessage = "تم تحديث الموقع بنجاح"
                )
            }
        }
    }

    fun clearGpsMessage() {
        _uiState.update { it.copy(gpsMessage = null) }
    }

    /**
     * Turns raw GPS coordinates into a human-readable Arabic place name. Uses [Geocoder],
     * falls back to the nearest preset city, and finally to a formatted coordinate string
     * when no name can be resolved.
     */
    private fun resolveLocationDisplayName(lat: Double, lng: Double): String {
        runCatching {
            // Geocoder runs synchronously here, so this method must be called off the main thread,
            // as detectGpsLocation does. Any geocoder failure skips to the preset-city fallback.
            val geocoder = Geocoder(getApplication(), Locale.forLanguageTag("ar-DZ"))
            val address = geocoder.getFromLocation(lat, lng, 1)?.firstOrNull()
            val parts = listOfNotNull(
                address?.locality ?: address?.adminArea,
                address?.countryName
            ).distinct()
            val joined = parts.joinToString("، ")
            if (joined.isNotBlank()) return joined
        }
        // Nearness is the sum of absolute latitude and longitude differences in degrees. A city
        // 1.0° north and 0.5° east scores 1.5, which is under 2.0, so it is named.
        val nearest = PresetCities.getCities().minByOrNull {
            kotlin.math.abs(it.latitude - lat) + kotlin.math.abs(it.longitude - lng)
        }
        if (nearest != null &&
            kotlin.math.abs(nearest.latitude - lat) + kotlin.math.abs(nearest.longitude - lng) < 2.0
        ) {
            return "بالقرب من ${nearest.nameAr}"
        }
        // Locale.US keeps ASCII digits and a dot decimal; coordinates are shown to two decimal
        // places.
        return String.format(Locale.US, "موقعي (%.2f°, %.2f°)", lat, lng)
    }

    override fun onCleared() {
        // Unregisters the sensor listener so it does not outlive the ViewModel.
        stopCompass()
        super.onCleared()
    }
}
