/*
 * Shows long toasts through one shared Toast whose text is replaced on each call.
 */
package co.ixvetix.otpreader.helpers;

import android.widget.Toast;

import co.ixvetix.otpreader.MyApplication;

public final class ToastHelper {

    /**
     * Built once when the class loads, from the application instance's context, so that instance
     * must exist before first use.
     */
    private static final Toast toast = Toast.makeText(MyApplication.companion.getInstance().getApplicationContext(), "", Toast.LENGTH_LONG);

    public static final Companion companion = new Companion(null);


    public static final class Companion {
        private Companion() {}

        public final void show(String iText) {
            ToastHelper.getToast().setText(iText);
            ToastHelper.getToast().show();
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Toast getToast() {
        return toast;
    }
}
