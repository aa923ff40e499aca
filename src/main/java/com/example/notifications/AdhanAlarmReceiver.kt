/*
 * Turns an alarm broadcast into one high-priority notification for a single prayer. It reads the
 * prayer name, display time and minutes-before offset from the extras that
 * AdhanNotificationScheduler puts on the intent. It makes sure the channel exists, then attaches a
 * tap action that reopens MainActivity. The offset decides between an "approaching" wording and an
 * "it is time now" wording.
 */
package com.example.notifications

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.example.MainActivity
import com.example.R

class AdhanAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        // Without a prayer name nothing is posted; a missing time only leaves the parentheses in
        // the body empty.
        val prayer = intent.getStringExtra(EXTRA_PRAYER_NAME) ?: return
        val time = intent.getStringExtra(EXTRA_PRAYER_TIME).orEmpty()
        // A value above 0 selects the reminder texts; the default 0, or any negative value,
        // selects the at-time texts.
        val before = intent.getIntExtra(EXTRA_MINUTES_BEFORE, 0)
        AdhanNotificationScheduler.ensureChannel(context)
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val openIntent = Intent(context, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares this one tap
        // PendingIntent.
        val pending = PendingIntent.getActivity(
            context,
            0,
            openIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
        val title = if (before > 0) {
            "اقترب موعد صلاة $prayer"
        } else {
            "حان الآن موعد صلاة $prayer"
        }
        val body = if (before > 0) {
            "تبقى $before دقيقة على أذان $prayer ($time)"
        } else {
            "حيّ على الصلاة — وقت صلاة $prayer ($time)"
        }
        val notification: Notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_launcher_foreground)
            .setContentTitle(title)
            .setContentText(body)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(pending)
            .build()
        // The ID comes from the prayer name, so a new alert for the same prayer replaces the shown
        // one instead of stacking.
        manager.notify(prayer.hashCode(), notification)
    }

    companion object {
        const val EXTRA_PRAYER_NAME = "extra_prayer_name"
        const val EXTRA_PRAYER_TIME = "extra_prayer_time"
        const val EXTRA_MINUTES_BEFORE = "extra_minutes_before"
        /**
         * The same ID is used by ensureChannel, so posting and channel creation agree.
         */
        const val CHANNEL_ID = "adhan_reminders_channel"
    }
}
