/*
 * Checks and requests the RECEIVE_SMS runtime permission for an activity. The request method first
 * stores the caller's callback in a field. It then reports success at once if the permission is
 * already held, or asks the system, which answers later through the activity with the given
 * request code.
 */
package co.ixvetix.otpreader.helpers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

public final class PermissionManager {
    /**
     * Each request call overwrites this, so only the latest caller's callback is kept.
     */
    private PermissionCallback callback;



    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * True only when the permission state equals PERMISSION_GRANTED; any other state, such as
     * denied, gives false.
     */
    public final boolean hasSmsPermission(Activity iActivity) {
        return android.support.v4.content.ContextCompat.checkSelfPermission(iActivity, "android.permission.RECEIVE_SMS") ==
                PackageManager.PERMISSION_GRANTED;
    }

    public final void requestSmsPermission(final Activity iActivity, final int iRequestCode, PermissionCallback
            iPermissionCallback) {
        this.callback = iPermissionCallback;

        int permissionCheck = android.support.v4.content.ContextCompat.checkSelfPermission(iActivity,
                "android.permission.RECEIVE_SMS");

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(iActivity, "android.permission.RECEIVE_SMS")) {
                ActivityCompat.requestPermissions(iActivity, new String[]{"android.permission.RECEIVE_SMS"}, iRequestCode);
            } else {
                ActivityCompat.requestPermissions(iActivity, new String[]{"android.permission.RECEIVE_SMS"}, iRequestCode);
            }
        } else {
            // Permission has already been granted
            // A null iPermissionCallback throws NullPointerException here.
            this.callback.onGranted();
        }
    }
}
