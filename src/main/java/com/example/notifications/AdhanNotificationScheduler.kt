/*
 * Schedules one wake-up alarm per upcoming obligatory prayer, and each alarm sends a broadcast to
 * AdhanAlarmReceiver. schedulePrayers first cancels any alarm whose request code is
 * REQUEST_CODE_BASE plus a list index. Then, when enabled, it registers new ones under the same
 * codes. Request codes are the only link between scheduling and cancelling, so both must count
 * indices from the same base.
 */
package com.example.notifications

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.example.R
import com.example.domain.prayer.PrayerTimeEntry

/** جدولة تنبيهات الأذان محليًا عبر AlarmManager. */
object AdhanNotificationScheduler {

    /**
     * Runs only on API 26+, where channels exist, and returns early once the channel is
     * registered, so the scheduler and receiver can both call it freely.
     */
    fun ensureChannel(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (manager.getNotificationChannel(AdhanAlarmReceiver.CHANNEL_ID) != null) return
        val channel = NotificationChannel(
            AdhanAlarmReceiver.CHANNEL_ID,
            context.getString(R.string.adhan_channel_name),
            NotificationManager.IMPORTANCE_HIGH,
        ).apply {
            description = context.getString(R.string.adhan_channel_desc)
        }
        manager.createNotificationChannel(channel)
    }

    fun schedulePrayers(
        context: Context,
        prayers: List<PrayerTimeEntry>,
        enabled: Boolean,
        minutesBefore: Int,
    ) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Cancelling happens before the enabled check, so turning reminders off still clears
        // earlier alarms.
        cancelAll(context, prayers, alarmManager)
        if (!enabled) return
        ensureChannel(context)
        val now = System.currentTimeMillis()
        // The index counts only the filtered entries, so codes run 4100, 4101, and so on. A
        // skipped past entry still uses up its index.
        prayers.filter { it.type.isObligatoryPrayer }.forEachIndexed { index, entry ->
            val triggerAt = entry.epochMillis - minutesBefore * 60_000L
            if (triggerAt <= now) return@forEachIndexed
            val intent = Intent(context, AdhanAlarmReceiver::class.java).apply {
                putExtra(AdhanAlarmReceiver.EXTRA_PRAYER_NAME, entry.type.arabicName)
                putExtra(AdhanAlarmReceiver.EXTRA_PRAYER_TIME, entry.formattedTime)
                putExtra(AdhanAlarmReceiver.EXTRA_MINUTES_BEFORE, minutesBefore)
            }
            // Extras do not make PendingIntents distinct; the request code does, and
            // FLAG_UPDATE_CURRENT overwrites the extras of a matching one.
            val pending = PendingIntent.getBroadcast(
                context,
                REQUEST_CODE_BASE + index,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
            )
            // This alarm can fire during Doze but is not exact, so delivery may drift from
            // triggerAt.
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pending)
        }
    }

    private fun cancelAll(
        context: Context,
        prayers: List<PrayerTimeEntry>,
        alarmManager: AlarmManager,
    ) {
        // It walks the full list, which is never shorter than the filtered one, so every code used
        // above gets checked. An intent without extras still matches, because extras are ignored.
        prayers.forEachIndexed { index, _ ->
            val intent = Intent(context, AdhanAlarmReceiver::class.java)
            val pending = PendingIntent.getBroadcast(
                context,
                REQUEST_CODE_BASE + index,
                intent,
                PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE,
            )
            // FLAG_NO_CREATE yields null when no matching PendingIntent exists, so only alarms
            // that exist are cancelled.
            if (pending != null) {
                alarmManager.cancel(pending)
                pending.cancel()
            }
        }
    }

    private const val REQUEST_CODE_BASE = 4100
}
