package app.library;

import android.app.Activity;

import androidx.core.content.ContextCompat;

/** Permission checks; results are PackageManager's (0 = granted). */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static int checkNotificationPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, "android.permission.POST_NOTIFICATIONS");
    }
}
