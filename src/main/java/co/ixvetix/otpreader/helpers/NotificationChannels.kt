/*
 * Registers the high-importance channel "otp_channel" that SMSBroadcastReceiver posts OTP
 * notifications to. It does this only on Android O and later; earlier releases have no channels,
 * and the call does nothing there.
 */
package co.ixvetix.otpreader.helpers

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.support.v4.content.ContextCompat

import co.ixvetix.otpreader.R

class NotificationChannels {

    companion object {
        fun createChannel(iContext: Context) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val manager =
                    iContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val channelName = iContext.getString(R.string.otp_channel_name)
                val channelDescription = iContext.getString(R.string.otp_channel_desc)
                // The id must equal the one passed to NotificationCompat.Builder in
                // SMSBroadcastReceiver, or notifications target a channel that was never created.
                val notificationChannel =
                    NotificationChannel("otp_channel", channelName, NotificationManager.IMPORTANCE_HIGH)
                notificationChannel.description = channelDescription
                // Lights use the primary color and sound and vibration are off, so on O and later
                // the OTP alert is silent; older releases get the default sound from the builder
                // instead.
                notificationChannel.enableLights(true)
                notificationChannel.lightColor = ContextCompat.getColor(iContext, R.color.colorPrimary)
                notificationChannel.enableVibration(false)
                notificationChannel.setSound(null, null)
                manager.createNotificationChannel(notificationChannel)
            }
        }
    }
}
