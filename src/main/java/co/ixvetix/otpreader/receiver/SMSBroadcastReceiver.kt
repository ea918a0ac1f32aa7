/*
 * Listens for incoming SMS, pulls a one-time code out of each message body and posts a
 * notification showing it. onReceive decodes every PDU and passes the body to extractOtp. For
 * codes of four or more characters it calls showOtpNotification, whose notification broadcasts the
 * code to MyNotificationActionBroadcastReceiver when tapped. extractOtp first looks for words
 * mixing letters and digits next to is/as and an OTP keyword, then for runs of four or more
 * digits. It returns an empty string when neither search finds a code.
 */
package co.ixvetix.otpreader.receiver

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Telephony
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat
import android.telephony.SmsMessage
import android.widget.RemoteViews

import co.ixvetix.otpreader.R
import co.ixvetix.otpreader.utils.Logger
import co.ixvetix.otpreader.helpers.NotificationChannels
import co.ixvetix.otpreader.helpers.SmsPreferences

class SMSBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(iContext: Context, iIntent: Intent) {
        Logger.companion.log("SmsReceiver", "Intent Action: " + iIntent.action)
        // Work happens only when the preference allows it and the intent is the system
        // SMS-received broadcast with extras; anything else is just logged.
        if (SmsPreferences.companion.isOtpReadEnabled(iContext) && iIntent.action == Telephony.Sms.Intents.SMS_RECEIVED_ACTION && iIntent.extras != null) {
            val bundle: Bundle? = iIntent.extras
            if (bundle != null) {
                var message: SmsMessage?
                try {
                    val pdusObj = bundle.get("pdus") as Array<*>
                    // Each PDU is decoded and searched on its own, so a text split over several
                    // PDUs is never joined, and one broadcast can post several notifications.
                    for (p in pdusObj) {
                        message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            val format = bundle.getString("format")
                            SmsMessage.createFromPdu(p as ByteArray, format)
                        } else {
                            SmsMessage.createFromPdu(p as ByteArray)
                        }
                        val messageSender = message.displayOriginatingAddress
                        val messageBody = message.displayMessageBody
                        Logger.companion.log("SmsReceiver", "Received SMS, Sender: $messageSender")
                        val otp = extractOtp(messageBody)
                        // Codes shorter than four characters are dropped, and so is the empty
                        // string that extractOtp returns when nothing matched.
                        if (otp.isNotEmpty() && otp.length >= 4) {
                            Logger.companion.log("SmsReceiver", "Message has OTP")
                            showOtpNotification(iContext, otp)
                        }
                    }
                } catch (e: Exception) {
                    // Any failure is printed and ends the loop, dropping the remaining PDUs; a
                    // missing pdus entry or a non-byte-array element are examples.
                    e.printStackTrace()
                }
            }
        }
    }

    private fun showOtpNotification(context: Context, otp: String) {
        val bIntent = Intent(context, MyNotificationActionBroadcastReceiver::class.java)
        bIntent.putExtra("extraOTP", otp)
        // The timestamp action makes each Intent unequal to earlier ones. With request code 0 and
        // FLAG_UPDATE_CURRENT, each notification therefore gets its own PendingIntent instead of
        // overwriting the extra of an earlier one.
        bIntent.action = System.currentTimeMillis().toString()

        val flags = PendingIntent.FLAG_UPDATE_CURRENT
        val broadcastIntent = PendingIntent.getBroadcast(context, 0, bIntent, flags)

        val views = RemoteViews(context.packageName, R.layout.otp_notification)
        // Codes over six characters go to tvOTPLonger: AB12CD34, with eight characters, uses it,
        // while 4821 uses tvOTP.
        if (otp.length > 6) {
            views.setTextViewText(R.id.tvOTPLonger, otp)
        } else {
            views.setTextViewText(R.id.tvOTP, otp)
        }
        views.setPendingIntentTemplate(R.id.rlOTPNotification, broadcastIntent)
        views.setOnClickPendingIntent(R.id.rlOTPNotification, broadcastIntent)

        val builder: NotificationCompat.Builder
        // From O on, the channel is registered before the builder uses its id; earlier releases
        // build without a channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            builder = NotificationCompat.Builder(context)
        } else {
            NotificationChannels.createChannel(context)
            builder = NotificationCompat.Builder(context, "otp_channel")
        }
        builder.setContent(views)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_notification)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // If device is pre-Oreo, use the default notification sound
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        }
        val manager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Handler() binds to the looper of the thread running onReceive and posts the notification
        // 1500 ms later. The id is the clock truncated to Int, so separate codes normally get
        // separate notifications.
        Handler().postDelayed({
            manager.notify(System.currentTimeMillis().toInt(), builder.build())
        }, 1500)
    }

    companion object {
        /**
         * Returns the first plausible code in aMessage, or an empty string. For "Your OTP is 4821"
         * the first branch is skipped because no word mixes letters and digits. The digit pattern
         * then matches "OTP is 4821", the is-pattern narrows it to "is 4821", and \d{4,} returns
         * 4821.
         */
        fun extractOtp(aMessage: String): String {
            // Match text based OTPs
            val otpRegex =
                Regex(
                    """((OTP|one[ -]time[ -]password|one[ -]time[ -]key|one[ -]time[ -]code|reset[ -]code|verification[ -]code|verification[ -]key|account[ -]key|PIN).*((((is)|(as)))([\s:=-]*)(([A-Za-z]+[0-9]|[0-9]+[A-Za-z])[A-Za-z0-9]*)))|(((([A-Za-z]+[0-9]|[0-9]+[A-Za-z])[A-Za-z0-9]*)([\s:=-]*)(((is)|(as)))).*(OTP|one[ -]time[ -]password|one[ -]time[ -]key|one[ -]time[ -]code|reset[ -]code|verification[ -]code|verification[ -]key|account[ -]key|PIN))""",
                    RegexOption.IGNORE_CASE
                )
            // This branch needs a word mixing letters and digits, matched in any case. For "OTP is
            // AB12CD", singleWordRegex finds "is AB12CD" and the inner search returns AB12CD.
            if (otpRegex.containsMatchIn(aMessage)) { // If there is a 'OTP keyword + is/as + OTP' or 'OTP + is/as + OTP keyword' scenario'

                // Extract a subset of aMessage that contains 'OTP keyword + is/as + OTP' or 'OTP + is/as + OTP keyword'
                val subMessageMatch = otpRegex.find(aMessage)
                val subMessage = subMessageMatch!!.groups[0]!!.value // a subset of aMessage

                // Narrow down to the 'is/as + OTP' or 'OTP + is/as' part
                val singleWordRegex =
                    Regex(
                        """((((is)|(as)))([\s:=-]*)(([A-Za-z]+[0-9]|[0-9]+[A-Za-z])[A-Za-z0-9]*))|((([A-Za-z]+[0-9]|[0-9]+[A-Za-z])[A-Za-z0-9]*)([\s:=-]*)(((is)|(as))))""",
                        RegexOption.IGNORE_CASE
                    )
                // The !! holds because every alternative of otpRegex contains one of the two
                // alternatives of singleWordRegex.
                val wordMatch = singleWordRegex.find(subMessage)!!
                // Group 0 is the whole "is/as + word" match, and later groups repeat parts of it.
                // The first word of 4+ characters wins. If none qualifies, the digit runs below
                // are tried.
                for (group in wordMatch.groups) {
                    if (group != null) {
                        val wordWithoutIsOr = group.value
                        val otpWord =
                            Regex("""([A-Za-z]+[0-9]|[0-9]+[A-Za-z])[A-Za-z0-9]*""", RegexOption.IGNORE_CASE)
                                .find(wordWithoutIsOr)?.value ?: continue
                        if (otpWord.length >= 4) { // finally, assumed that the word with
                            // length < 4 won't be an OTP
                            return otpWord // TA-DA!!!! You've found your password!!!
                        }
                    }
                }
            }
            // Digit-only codes are handled here, with the keyword either before or after is/as.
            // This branch is also reached when the first one found only mixed words shorter than
            // four characters.
            if (Regex(
                    """((OTP|one[ -]time[ -]password|one[ -]time[ -]key|one[ -]time[ -]code|reset[ -]code|verification[ -]code|verification[ -]key|account[ -]key|PIN).*((is)([\s:=-]*)(\d{4,})))|(((\d{4,})([\s:=-]*)(is)).*(OTP|one[ -]time[ -]password|one[ -]time[ -]key|one[ -]time[ -]code|reset[ -]code|verification[ -]code|verification[ -]key|account[ -]key|PIN))|((OTP|one[ -]time[ -]password|one[ -]time[ -]key|one[ -]time[ -]code|reset[ -]code|verification[ -]code|verification[ -]key|account[ -]key|PIN).*((as)([\s:=-]*)(\d{4,})))|(((\d{4,})([\s:=-]*)(as)).*(OTP|one[ -]time[ -]password|one[ -]time[ -]key|one[ -]time[ -]code|reset[ -]code|verification[ -]code|verification[ -]key|account[ -]key|PIN))""",
                    RegexOption.IGNORE_CASE
                ).containsMatchIn(aMessage)
            ) { // If there is a 'OTP keyword + is/as + OTP' or 'OTP + is/as + OTP keyword' scenario'

                val subMessageMatch =
                    Regex("""((OTP|one[ -]time[ -]password|one[ -]time[ -]key|one[ -]time[ -]code|reset[ -]code|verification[ -]code|verification[ -]key|account[ -]key|PIN).*((is)([\s:=-]*)(\d{4,})))|(((\d{4,})([\s:=-]*)(is)).*(OTP|one[ -]time[ -]password|one[ -]time[ -]key|one[ -]time[ -]code|reset[ -]code|verification[ -]code|verification[ -]key|account[ -]key|PIN))|((OTP|one[ -]time[ -]password|one[ -]time[ -]key|one[ -]time[ -]code|reset[ -]code|verification[ -]code|verification[ -]key|account[ -]key|PIN).*((as)([\s:=-]*)(\d{4,})))|(((\d{4,})([\s:=-]*)(as)).*(OTP|one[ -]time[ -]password|one[ -]time[ -]key|one[ -]time[ -]code|reset[ -]code|verification[ -]code|verification[ -]key|account[ -]key|PIN))""",
                        RegexOption.IGNORE_CASE
                    )
                        .find(aMessage)!!
                val subMessage = subMessageMatch.groups[0]!!.value
                // The is form is tried before the as form; the outer \d{4,} then strips is, as and
                // separators from the narrowed text.
                if (Regex("""((is)([\s:=-]*)(\d{4,}))|((\d{4,})([\s:=-]*)(is))""", RegexOption.IGNORE_CASE).find(subMessage) != null) {
                    return Regex("""\d{4,}""", RegexOption.IGNORE_CASE).find(
                        Regex("""((is)([\s:=-]*)(\d{4,}))|((\d{4,})([\s:=-]*)(is))""", RegexOption.IGNORE_CASE)
                            .find(subMessage)!!.groups[0]!!.value
                    )!!.groups[0]!!.value
                } else if (Regex("""((as)([\s:=-]*)(\d{4,}))|((\d{4,})([\s:=-]*)(as))""", RegexOption.IGNORE_CASE).find(subMessage) != null) {
                    return Regex("""\d{4,}""", RegexOption.IGNORE_CASE).find(
                        Regex("""((as)([\s:=-]*)(\d{4,}))|((\d{4,})([\s:=-]*)(as))""", RegexOption.IGNORE_CASE)
                            .find(subMessage)!!.groups[0]!!.value
                    )!!.groups[0]!!.value
                }
            }
            // Reached only when the digit pattern finds nothing, since each of its matches
            // contains an is or as form that one of the returns above handles.
            return ""
        }
    }

}
