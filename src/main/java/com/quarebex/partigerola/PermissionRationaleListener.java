package com.quarebex.partigerola;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

/**
     * A listener for button clicks in a rationale.
     * It stores the arguments passed to the
     * {@link ActivityCompat#requestPermissions}
     * method to trigger it.
     */
    final class PermissionRationaleListener implements DialogInterface.OnClickListener {

        /**
         * Kept so the request made on click repeats exactly the permission and code that caused
         * the rationale.
         */
        final Activity activity;
        final String permission;
        final int requestCode;

        /**
         * Construct a new PermissionRationaleListener with permission to be granted
         * given by {@param permission} and {@param requestCode}
         *
         * @param permission  permission to be requested
         * @param requestCode request code for the permission request
         */
        PermissionRationaleListener(Activity activity, String permission, int requestCode) {
            super();
            this.activity = activity;
            this.permission = permission;
            this.requestCode = requestCode;
        }

        /**
         * @see android.content.DialogInterface.OnClickListener#onClick(DialogInterface, int)
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The button id is ignored, so any click routed here makes the request. The result
            // comes back to the activity under the same requestCode.
            ActivityCompat.requestPermissions(activity, new String[]{permission},
                    requestCode);
        }
    }
