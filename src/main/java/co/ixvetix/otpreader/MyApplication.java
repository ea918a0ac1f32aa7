/*
 * Keeps the running Application in a static field set in onCreate, so Companion.getInstance and
 * the Screen size methods can reach a Context without one being passed in; before onCreate runs,
 * both see null.
 */
package co.ixvetix.otpreader;

import android.app.Application;

import co.ixvetix.otpreader.utils.DisplayUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class MyApplication extends Application {
    private static MyApplication instance;

    public static final Companion companion = new Companion(null);

    public static final Screen screen = new Screen();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static final class Companion {
        private Companion() {}

        public final MyApplication getInstance() {
            return instance;
        }

        /**
         * Ignores the marker and only calls the private constructor; the static companion field is
         * built this way with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Screen sizes in pixels. The toolbar spans the status bar too: its height is the action bar
     * plus the status bar, and its top padding is the status bar.
     */
    public static final class Screen {
        public final int statusBarHeight() {
            return DisplayUtils.companion.getStatusBarHeight(instance);
        }

        /**
         * For example, a 147 px action bar and a 63 px status bar give 210.
         */
        public final int actionBarHeight() {
            return DisplayUtils.companion.getActionBarSize(instance) + statusBarHeight();
        }
    }
}
