/*
 * Stores two boolean flags in the app's default shared preferences: whether OTP reading is enabled
 * and whether the first FAQ has been shown. Keys come from string resources, so each setter and
 * its getter use the same key. All access goes through the static companion instance.
 */
package co.ixvetix.otpreader.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import co.ixvetix.otpreader.R;

public final class SmsPreferences {

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {}

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Uses commit, which writes synchronously, so the value is on disk when the method
         * returns; the lint check against commit is suppressed for that.
         */
        @SuppressLint("ApplySharedPref")
        public final void setOtpReadEnabled(Context iContext, boolean isEnabled) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences
                    (iContext.getApplicationContext());
            sharedPreferences.edit().putBoolean(iContext.getString(R.string.pref_otp_read_enabled_key),
                    isEnabled).commit();
        }

        /**
         * Defaults to true, so OTP reading counts as enabled until it is turned off.
         */
        public final boolean isOtpReadEnabled(Context iContext) {
            return PreferenceManager.getDefaultSharedPreferences(iContext).getBoolean(iContext.getString
                    (R.string.pref_otp_read_enabled_key), true);
        }

        @SuppressLint("ApplySharedPref")
        public final void setFirstFaqShown(Context iContext, boolean isEnabled) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences
                    (iContext.getApplicationContext());
            sharedPreferences.edit().putBoolean(iContext.getString(R.string.pref_first_faq_shown_key),
                    isEnabled).commit();
        }

        public final boolean isFirstFaqShown(Context iContext) {
            return PreferenceManager.getDefaultSharedPreferences(iContext).getBoolean(iContext.getString
                    (R.string.pref_first_faq_shown_key), false);
        }
    }
}
