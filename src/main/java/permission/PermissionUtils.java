/*
 * Wraps ContextCompat.checkSelfPermission for three permissions: reading and writing external
 * storage, and posting notifications. Callers compare the returned int with PERMISSION_GRANTED.
 */
package permission;

import android.Manifest;
import android.app.Activity;

import androidx.core.content.ContextCompat;

/** Permission checks; each returns PackageManager.PERMISSION_GRANTED (0) when granted. */
public final class PermissionUtils {
    /**
     * The class holds only static checks, so it is never instantiated.
     */
    private PermissionUtils() {
    }

    public static int checkRead(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    public static int checkWrite(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static int checkNotificationPermission(Activity activity) {
        // This permission is given by its string value instead of a Manifest.permission constant.
        return ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS");
    }
}
