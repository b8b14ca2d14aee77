package com.quarebex.partigerola;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

/**
 * Class containing utility methods for permission requests.
 * These methods are provided for convenience to simplify the calling code.
 */
public final class PermissionUtils {

    /**
     * Requests the {@param permission} and displays a rationale if needed.
     * This method is a wrapper for the {@link ActivityCompat#requestPermissions} method which provides
     * a convenient way to display a rationale in addition
     *
     * @param activity      activity to request permissions from.
     * @param permission    permission to be granted.
     * @param requestCode   request code to identify the permission request
     * @param message       message indicating the rationale
     */
    public static void requestPermissionWithRationale(final Activity activity,
                                                      final String permission,
                                                      final int requestCode,
                                                      final String message) {
        // True when the user denied this permission before without choosing not to be asked again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            // The permission was denied before, so show the rationale first and request it from the dialog
            new AlertDialog.Builder(activity).setTitle(R.string.permission_title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, new PermissionRationaleListener(activity, permission, requestCode))
                    .show();
        } else {
            // directly request permission without dialog
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    /**
     * Checks whether a permission is already granted
     *
     * @param context    context to check permission from
     * @param permission permission to be checked
     * @return true iff {@param permission} is granted
     */
    public static boolean hasPermission(Context context, String permission) {
        // Compares against PERMISSION_GRANTED, so anything else, denied included, returns false.
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks if access to a permission is granted
     *
     * @param grantResults  grant results passed to callback in {@link ActivityCompat#requestPermissions}
     * @return true iff the corresponding permission has been granted
     */
    public static boolean isGranted(int[] grantResults) {
        // Only the first result is read, matching the single-permission requests made above. An
        // empty array, as from an interrupted request, counts as denied.
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
