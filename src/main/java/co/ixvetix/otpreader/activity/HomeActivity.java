/*
 * Main screen with a switch that turns OTP reading on or off, backed by the otpReadEnabled flag in
 * SmsPreferences, and a button that opens the FAQ. onCreate matches the switch and five hint views
 * to the stored flag before it attaches listeners, so this first sync fires no listener. On each
 * resume it either opens the first-run FAQ, until that has been confirmed, or on API 23 and later
 * asks PermissionManager for the SMS permission with request code 1. The result comes back through
 * onRequestPermissionsResult to permissionCallback, which turns reading on when the permission is
 * newly granted, or turns it off and closes the screen when it is denied.
 */
package co.ixvetix.otpreader.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import co.ixvetix.otpreader.MyApplication;
import co.ixvetix.otpreader.R;
import co.ixvetix.otpreader.extensions.ViewAnimationsKt;
import co.ixvetix.otpreader.extensions.ViewVisibilityKt;
import co.ixvetix.otpreader.helpers.PermissionManager;
import co.ixvetix.otpreader.helpers.SmsPreferences;

import java.util.HashMap;

public final class HomeActivity extends AppCompatActivity {
    private HashMap<Integer, View> viewCache;
    private boolean hadSmsPermission;
    /**
     * hadSmsPermission holds whether the permission was already held at the last resume.
     */
    private final PermissionManager.PermissionCallback permissionCallback = new PermissionManager.PermissionCallback() {
        @Override
        public void onGranted() {
            // Acts only when the permission was not held before this request. If the switch was
            // unchecked, setChecked also fires the switch listener, which writes the flag again
            // and animates the hint views in.
            if (!HomeActivity.this.hadSmsPermission) {
                SmsPreferences.companion.setOtpReadEnabled(HomeActivity.this, true);
                SwitchCompat switchCompat = (SwitchCompat) HomeActivity.this.findCachedView(R.id.scEnableOTPRead);
                switchCompat.setChecked(true);
            }
        }

        @Override
        public void onDenied() {
            // Unchecking the switch fires its listener, which already clears the flag and hides
            // the views with animation; the explicit write below also covers a switch that was
            // already off, where no listener runs.
            SwitchCompat switchCompat = (SwitchCompat) HomeActivity.this.findCachedView(R.id.scEnableOTPRead);
            switchCompat.setChecked(false);
            SmsPreferences.companion.setOtpReadEnabled(HomeActivity.this, false);
            // The activity then closes, because without the permission it has nothing to do.
            Toast.makeText(HomeActivity.this, HomeActivity.this.getString(R.string.error_required_permission_disabled), Toast.LENGTH_LONG).show();
            HomeActivity.this.finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relaunched from the launcher while the task already exists: close this extra instance
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent.hasCategory("android.intent.category.LAUNCHER")) {
                if (intent.getAction() != null) {
                    if ("android.intent.action.MAIN".equals(intent.getAction())) {
                        finish();
                        return;
                    }
                }
            }
        }
        setContentView(R.layout.activity_home);
        setupToolbar();
        // Must run before setupListeners, because otherwise setChecked here would trigger the
        // switch listener, rewriting the flag and playing the show or hide animations at launch.
        updateViewsForPermission();
        setupListeners();
    }

    private final void setupToolbar() {
        Toolbar toolbar = (Toolbar) findCachedView(R.id.toolbar);
        toolbar.getLayoutParams().height = MyApplication.screen.actionBarHeight();
        toolbar.setPadding(0, MyApplication.screen.statusBarHeight(), 0, 0);
        setSupportActionBar(toolbar);
    }

    private final void updateViewsForPermission() {
        TextView textView = (TextView) findCachedView(R.id.tvOTP);
        // The sample OTP text is set in both branches.
        textView.setText(getString(R.string.dummy_OTP));
        // When reading is enabled, the four hint texts and the overlay are shown without
        // animation; otherwise they are hidden. Either way the switch is set to match the stored
        // flag.
        if (SmsPreferences.companion.isOtpReadEnabled(this)) {
            SwitchCompat switchCompat = (SwitchCompat) findCachedView(R.id.scEnableOTPRead);
            switchCompat.setChecked(true);
            textView = (TextView) findCachedView(R.id.tvOops);
            ViewVisibilityKt.show(textView);
            textView = (TextView) findCachedView(R.id.tvNoNotificationPopup);
            ViewVisibilityKt.show(textView);
            textView = (TextView) findCachedView(R.id.tvSadEmoji);
            ViewVisibilityKt.show(textView);
            textView = (TextView) findCachedView(R.id.tvOpenCopy);
            ViewVisibilityKt.show(textView);
            View view = findCachedView(R.id.vOverlay);
            ViewVisibilityKt.show(view);
            return;
        }
        SwitchCompat switchCompat = (SwitchCompat) findCachedView(R.id.scEnableOTPRead);
        switchCompat.setChecked(false);
        textView = (TextView) findCachedView(R.id.tvOops);
        ViewVisibilityKt.hide(textView);
        textView = (TextView) findCachedView(R.id.tvNoNotificationPopup);
        ViewVisibilityKt.hide(textView);
        textView = (TextView) findCachedView(R.id.tvSadEmoji);
        ViewVisibilityKt.hide(textView);
        textView = (TextView) findCachedView(R.id.tvOpenCopy);
        ViewVisibilityKt.hide(textView);
        View view = findCachedView(R.id.vOverlay);
        ViewVisibilityKt.hide(view);
    }

    private final void setupListeners() {
        ((SwitchCompat) findCachedView(R.id.scEnableOTPRead)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Each user toggle writes the flag first and then animates the same five views
                // that updateViewsForPermission shows or hides without animation.
                if (isChecked) {
                    SmsPreferences.companion.setOtpReadEnabled(HomeActivity.this, true);
                    TextView textView = (TextView) HomeActivity.this.findCachedView(R.id.tvOops);
                    ViewAnimationsKt.showAnimated(textView);
                    textView = (TextView) HomeActivity.this.findCachedView(R.id.tvNoNotificationPopup);
                    ViewAnimationsKt.showAnimated(textView);
                    textView = (TextView) HomeActivity.this.findCachedView(R.id.tvSadEmoji);
                    ViewAnimationsKt.showAnimated(textView);
                    textView = (TextView) HomeActivity.this.findCachedView(R.id.tvOpenCopy);
                    ViewAnimationsKt.showAnimated(textView);
                    View view = HomeActivity.this.findCachedView(R.id.vOverlay);
                    ViewAnimationsKt.showAnimated(view);
                } else {
                    SmsPreferences.companion.setOtpReadEnabled(HomeActivity.this, false);
                    TextView textView = (TextView) HomeActivity.this.findCachedView(R.id.tvOops);
                    ViewAnimationsKt.hideAnimated(textView);
                    textView = (TextView) HomeActivity.this.findCachedView(R.id.tvNoNotificationPopup);
                    ViewAnimationsKt.hideAnimated(textView);
                    textView = (TextView) HomeActivity.this.findCachedView(R.id.tvSadEmoji);
                    ViewAnimationsKt.hideAnimated(textView);
                    textView = (TextView) HomeActivity.this.findCachedView(R.id.tvOpenCopy);
                    ViewAnimationsKt.hideAnimated(textView);
                    View view = HomeActivity.this.findCachedView(R.id.vOverlay);
                    ViewAnimationsKt.hideAnimated(view);
                }
            }
        });
        ((Button) findCachedView(R.id.bMessagesSafe)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opened without extraFirstFAQ, so the FAQ shows the up arrow and no done item.
                HomeActivity.this.startActivity(new Intent(HomeActivity.this, FAQActivity.class));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the request code that onResume passes to requestSmsPermission; any other code
        // is ignored.
        switch (requestCode) {
            case 1:
                // An empty result, as when the request is interrupted, counts as a denial. Only
                // the first result is checked.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    this.permissionCallback.onDenied();
                } else {
                    this.permissionCallback.onGranted();
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leaving the first-run FAQ by back does not set the flag, so the FAQ opens again on the
        // next resume. Below API 23 nothing is requested and hadSmsPermission stays false.
        if (SmsPreferences.companion.isFirstFaqShown(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionManager permissionManager = new PermissionManager();
                // Captured before the request so that onGranted can tell a newly granted
                // permission from one that was already held.
                this.hadSmsPermission = permissionManager.hasSmsPermission(this);
                // Once the FAQ has been confirmed, this request is made on every resume.
                permissionManager.requestSmsPermission(this, 1, this.permissionCallback);
                return;
            }
            return;
        }
        // Until the FAQ is confirmed, each resume opens it in first-run mode, where only the done
        // item closes it and sets the flag.
        Intent intent = new Intent(this, FAQActivity.class);
        intent.putExtra("extraFirstFAQ", true);
        startActivity(intent);
    }

    /**
     * Same lazy id-to-view cache as in FAQActivity: findViewById runs only on the first lookup of
     * each id.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }
        View view = this.viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
