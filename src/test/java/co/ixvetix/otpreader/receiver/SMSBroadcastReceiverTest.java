/*
 * Feeds hand-built SMS broadcasts to the app and checks what SMSBroadcastReceiver does: after a
 * delay it posts one notification on "otp_channel" whose custom view shows the extracted code, and
 * tapping that view copies the code. pdu builds the message bytes, receive wraps them in an SMS
 * intent and steps the main looper, and notificationView applies the single notification's
 * RemoteViews so its texts and click can be checked. The extraction rules are pinned separately by
 * calling Companion.extractOtp directly.
 */
package co.ixvetix.otpreader.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.ixvetix.otpreader.R;
import co.ixvetix.otpreader.helpers.SmsPreferences;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SMSBroadcastReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /** A 3GPP SMS-DELIVER PDU from +1234 whose body is the text in UCS-2. */
    private static byte[] pdu(String body) {
        // Two bytes per character, so "Your OTP is 4821" gives 32 bytes.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The final header byte is the body's length in bytes, taken from text.length.
        byte[] header = {0, 4, 4, (byte) 0x91, 0x21, 0x43, 0, 8, 0x52, 0x21, 0x51, 0x21, 0x43, 0, 0, (byte) text.length};
        byte[] pdu = new byte[header.length + text.length];
        System.arraycopy(header, 0, pdu, 0, header.length);
        System.arraycopy(text, 0, pdu, header.length, text.length);
        return pdu;
    }

    private List<Notification> receive(Intent intent, String body) {
        // The message travels as the "pdus" array with its "format", the extras an incoming SMS
        // broadcast carries.
        Intent sms = intent.putExtra("pdus", new Object[]{pdu(body)}).putExtra("format", "3gpp");
        app.sendBroadcast(sms);
        // The two steps pin the delay: there is no notification after 1499 ms, and one more
        // millisecond lets it post, so the receiver notifies 1500 ms after the broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertEquals(0, shadowOf(manager).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        return shadowOf(manager).getAllNotifications();
    }

    private List<Notification> receive(String body) {
        return receive(new Intent("android.provider.Telephony.SMS_RECEIVED"), body);
    }

    private View notificationView(String body) {
        List<Notification> notifications = receive(body);
        assertEquals(1, notifications.size());
        // Applying the custom RemoteViews into a throwaway FrameLayout inflates real views whose
        // texts and clicks can be inspected.
        return notifications.get(0).contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void smsWithCodeShowsItInNotification() {
        List<Notification> notifications = receive("Your OTP is 482193. Do not share it.");

        assertEquals(1, notifications.size());
        Notification notification = notifications.get(0);
        assertEquals("otp_channel", notification.getChannelId());
        assertEquals(R.drawable.ic_notification, notification.getSmallIcon().getResId());
        NotificationChannel channel = manager.getNotificationChannel("otp_channel");
        assertEquals(app.getString(R.string.otp_channel_name), channel.getName());
        assertEquals(app.getString(R.string.otp_channel_desc), channel.getDescription());
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("482193", text(view, R.id.tvOTP));
    }

    @Test
    public void tappingNotificationCopiesCode() {
        View view = notificationView("Your OTP is 482193");

        // Clicking the applied view fires the click action set on rlOTPNotification; idling lets
        // the copy and the toast run.
        view.findViewById(R.id.rlOTPNotification).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("482193", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.otp_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void longCodeGoesToLongerTextView() {
        View view = notificationView("Your verification code is 12345678");

        assertEquals("12345678", text(view, R.id.tvOTPLonger));
        // Eight digits go to tvOTPLonger and leave tvOTP empty, so only one of the two fields
        // shows a code.
        assertEquals("", text(view, R.id.tvOTP));
    }

    @Test
    public void noNotificationWithoutCodeForOtherActionOrWhenSwitchedOff() {
        assertTrue(receive("See you at 10:30 today").isEmpty());
        // A body sent with another action, even when addressed to the receiver class, posts
        // nothing; so does a body with no code, and any body once the switch is off.
        assertTrue(receive(new Intent("android.intent.action.BOOT_COMPLETED")
                .setClass(app, SMSBroadcastReceiver.class), "Your OTP is 482193").isEmpty());
        SmsPreferences.companion.setOtpReadEnabled(app, false);
        assertTrue(receive("Your OTP is 482193").isEmpty());
    }

    @Test
    public void extractOtpFindsCodeNextToKeyword() {
        SMSBroadcastReceiver.Companion otp = SMSBroadcastReceiver.Companion;
        assertEquals("A1B2C3", otp.extractOtp("Your OTP is A1B2C3"));
        assertEquals("4821", otp.extractOtp("Your OTP is 4821"));
        assertEquals("9X7Y", otp.extractOtp("9X7Y is your one-time password"));
        assertEquals("735190", otp.extractOtp("735190 is your verification code"));
        assertEquals("AB12CD", otp.extractOtp("Use AB12CD as your reset code"));
        assertEquals("5566", otp.extractOtp("Use 5566 as your PIN"));
        // An empty string means no code: three characters are rejected, and so is a six-digit code
        // after "Your code is", while the "OTP" and "verification code" phrasings above are
        // accepted.
        assertEquals("", otp.extractOtp("Your OTP is 123"));
        assertEquals("", otp.extractOtp("Your code is 482193"));
        // A short mixed word after is/as gives no code, and a digit code elsewhere is still found.
        assertEquals("", otp.extractOtp("Your OTP is A1"));
        assertEquals("4821", otp.extractOtp("Your OTP is 4821. Use it as 2FA code"));
    }
}
