/*
 * Drives HomeActivity and the FAQActivity it opens under Robolectric, setting the stored flags
 * through SmsPreferences.companion before each activity starts. With no stored values the switch
 * starts on and the FAQ counts as unseen, so a plain start sends the home screen to the first-run
 * FAQ; startHomeAfterFaq exists to skip that. The flow pinned here runs in order: first-run FAQ,
 * then the RECEIVE_SMS request with code 1, then switch and hint views that follow the stored
 * preference and the permission result.
 */
package co.ixvetix.otpreader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import co.ixvetix.otpreader.R;
import co.ixvetix.otpreader.helpers.SmsPreferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private static final String RECEIVE_SMS = "android.permission.RECEIVE_SMS";
    /**
     * These views show when OTP reading is on and are GONE when it is off; assertHints expects all
     * of them to share one visibility.
     */
    private static final int[] HINTS = {R.id.tvOops, R.id.tvNoNotificationPopup, R.id.tvSadEmoji,
            R.id.tvOpenCopy, R.id.vOverlay};

    private final Application app = RuntimeEnvironment.getApplication();

    private HomeActivity startHome() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // The intent names the manifest's launcher activity, as a launch from the home screen
        // would.
        Intent intent = launcher.setClassName(app, app.getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    private HomeActivity startHomeAfterFaq() {
        // Marking the first FAQ as shown stops onResume from opening it, so the home screen goes
        // straight to its permission request.
        SmsPreferences.companion.setFirstFaqShown(app, true);
        return startHome();
    }

    private static FAQActivity startFaq(Intent intent) {
        // Fails unless the intent targets FAQActivity; the looper is then drained so that work the
        // FAQ posts while starting has run.
        assertEquals(FAQActivity.class.getName(), intent.getComponent().getClassName());
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return faq;
    }

    private static void assertHints(HomeActivity home, int visibility) {
        for (int id : HINTS) {
            assertEquals(visibility, home.findViewById(id).getVisibility());
        }
    }

    private static SwitchCompat otpSwitch(HomeActivity home) {
        return home.findViewById(R.id.scEnableOTPRead);
    }

    private boolean otpReadEnabled() {
        return SmsPreferences.companion.isOtpReadEnabled(app);
    }

    @Test
    public void launcherOpensMainScreenWithToolbarSampleCodeAndHints() {
        HomeActivity home = startHome();

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertEquals(app.getString(R.string.app_name), toolbar.getTitle());
        // Below its status-bar padding the toolbar keeps a whole action bar's height for the title.
        assertTrue(toolbar.getPaddingTop() > 0);
        assertTrue(toolbar.getHeight() - toolbar.getPaddingTop() >= toolbar.getMinimumHeight());
        assertEquals("482913", ((TextView) home.findViewById(R.id.tvOTP)).getText().toString());
        assertTrue(otpSwitch(home).isChecked());
        assertHints(home, View.VISIBLE);
    }

    @Test
    public void storedPreferenceOffShowsSwitchOffAndHidesHints() {
        SmsPreferences.companion.setOtpReadEnabled(app, false);
        HomeActivity home = startHome();

        assertFalse(otpSwitch(home).isChecked());
        assertHints(home, View.GONE);
    }

    @Test
    public void firstRunFaqOpensOnEveryResumeUntilDone() {
        // Built without a launcher intent; the controller is kept so the same instance can be
        // paused and resumed.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowActivity shadowHome = shadowOf(home.get());

        Intent first = shadowHome.getNextStartedActivity();
        assertTrue(first.getBooleanExtra("extraFirstFAQ", false));
        FAQActivity faq = startFaq(first);
        // The first-run FAQ has no up arrow: its DISPLAY_HOME_AS_UP bit is clear.
        assertEquals(0, faq.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // Leaving with back closes the FAQ but does not store it as shown, so the next resume
        // opens it again.
        faq.onBackPressed();
        assertTrue(faq.isFinishing());
        assertFalse(SmsPreferences.companion.isFirstFaqShown(app));

        home.pause().resume();
        faq = startFaq(shadowHome.getNextStartedActivity());
        Menu menu = ((Toolbar) faq.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_done).isVisible());
        // Only the Done action records the FAQ as shown.
        menu.performIdentifierAction(R.id.action_done, 0);
        assertTrue(faq.isFinishing());
        assertTrue(SmsPreferences.companion.isFirstFaqShown(app));

        home.pause().resume();
        // With the FAQ done, resume asks for the permission with request code 1. Robolectric
        // records that both as a permission request and as a started activity with the
        // REQUEST_PERMISSIONS action, which is popped here before checking that no FAQ follows.
        assertEquals(1, shadowHome.getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowHome.getNextStartedActivity().getAction());
        assertNull(shadowHome.getNextStartedActivity());
    }

    /**
     * The h1200dp qualifier gives a screen tall enough for RecyclerView to lay out all five rows,
     * since getChildCount counts only the rows it has attached.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void messagesSafeButtonOpensHelpFaqWithFiveEntriesAndUpArrow() {
        HomeActivity home = startHomeAfterFaq();
        home.findViewById(R.id.bMessagesSafe).performClick();

        Intent help = shadowOf(home).getNextStartedActivity();
        // Opened from the button, the FAQ is not the first-run one, so it has no Done action.
        assertFalse(help.getBooleanExtra("extraFirstFAQ", false));
        FAQActivity faq = startFaq(help);
        assertNull(((Toolbar) faq.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_done));
        RecyclerView list = faq.findViewById(R.id.rvFAQ);
        assertEquals(5, list.getChildCount());
        // Each row's first child is the title and its second is the text.
        ViewGroup last = (ViewGroup) list.getChildAt(4);
        assertEquals(app.getString(R.string.faq_5_title), ((TextView) last.getChildAt(0)).getText().toString());
        assertEquals(app.getString(R.string.faq_5_text), ((TextView) last.getChildAt(1)).getText().toString());

        Toolbar toolbar = faq.findViewById(R.id.toolbar);
        // The toolbar's up arrow is its ImageButton child; clicking it finishes the FAQ.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(faq.isFinishing());
    }

    @Test
    public void resumeAsksForSmsPermissionAndFreshGrantTurnsSwitchOn() {
        SmsPreferences.companion.setOtpReadEnabled(app, false);
        HomeActivity home = startHomeAfterFaq();

        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(RECEIVE_SMS, request.requestedPermissions[0]);
        // A result of 0 is PERMISSION_GRANTED; a fresh grant turns the stored-off switch on and
        // saves that.
        home.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0});
        assertTrue(otpSwitch(home).isChecked());
        assertTrue(otpReadEnabled());
    }

    @Test
    public void deniedOrEmptyPermissionResultTurnsSwitchOffAndCloses() {
        // -1 is PERMISSION_DENIED, and an empty result array is treated the same; each round
        // starts a new activity with the preference reset to on.
        for (int[] result : new int[][]{{-1}, {}}) {
            SmsPreferences.companion.setOtpReadEnabled(app, true);
            HomeActivity home = startHomeAfterFaq();

            home.onRequestPermissionsResult(1, new String[]{RECEIVE_SMS}, result);
            assertFalse(otpSwitch(home).isChecked());
            assertFalse(otpReadEnabled());
            assertEquals(app.getString(R.string.error_required_permission_disabled), ShadowToast.getTextOfLatestToast());
            assertTrue(home.isFinishing());
        }
    }

    @Test
    public void permissionAlreadyHeldLeavesSwitchedOffSwitchOff() {
        // When RECEIVE_SMS is already held, no request is made, so no result arrives to change the
        // stored choice.
        shadowOf(app).grantPermissions(RECEIVE_SMS);
        SmsPreferences.companion.setOtpReadEnabled(app, false);
        HomeActivity home = startHomeAfterFaq();

        assertNull(shadowOf(home).getLastRequestedPermission());
        assertFalse(otpSwitch(home).isChecked());
        assertFalse(otpReadEnabled());
    }

    @Test
    public void switchStoresPreferenceAndFadesHints() {
        SmsPreferences.companion.setOtpReadEnabled(app, false);
        HomeActivity home = startHomeAfterFaq();

        otpSwitch(home).performClick();
        assertTrue(otpReadEnabled());
        // The hints show at once and fade in from transparent.
        assertHints(home, View.VISIBLE);
        assertEquals(0f, home.findViewById(R.id.tvOops).getAlpha(), 0f);
        // Advancing the looper 300 ms runs the fade to its end, at alpha 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertHints(home, View.VISIBLE);
        assertEquals(1f, home.findViewById(R.id.tvOops).getAlpha(), 0f);

        otpSwitch(home).performClick();
        assertFalse(otpReadEnabled());
        // Turning the switch off stores false at once; the hints reach GONE within the same 300
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertHints(home, View.GONE);
    }
}
