/*
 * Looks up two system bar sizes in pixels for a context, each returning 0 when the value cannot be
 * found.
 */
package co.ixvetix.otpreader.utils;

import android.content.Context;
import android.util.TypedValue;

public final class DisplayUtils {

    public static final Companion companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public final int getStatusBarHeight(Context iContext) {
            int statusBarHeight = 0;
            int resourceId = iContext.getResources().getIdentifier("status_bar_height",
                    "dimen", "android");
            // getIdentifier returns 0 when no resource matches the name, so the height stays 0.
            if (resourceId > 0) {
                statusBarHeight = iContext.getResources().getDimensionPixelSize
                        (resourceId);
            }
            return statusBarHeight;
        }

        public final int getActionBarSize(Context iContext) {
            int actionBarSize = 0;
            TypedValue tv = new TypedValue();
            // resolveAttribute returns false when the theme has no action bar size, leaving 0;
            // otherwise the complex dimension is converted to pixels with the display metrics.
            if (iContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
                actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data,
                        iContext.getResources().getDisplayMetrics());
            }
            return actionBarSize;
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
