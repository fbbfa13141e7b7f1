/*
 * Tells whether any of the given runtime permissions has not been granted to the app yet.
 */
package net.duohuo.magappx.chat.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class PermissionsChecker {
    private final Context context;

    public PermissionsChecker(Context context) {
        this.context = context;
    }

    /**
     * @return true while any of the permissions is still to be granted
     */
    public boolean judgePermissions(String... permissions) {
        // Returns false for an empty argument list.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // Stops at the first permission not yet granted.
                return true;
            }
        }
        return false;
    }
}
