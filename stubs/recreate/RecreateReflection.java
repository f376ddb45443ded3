/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 1) names; no app code reaches it. */
package recreate;

import android.os.Handler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class RecreateReflection {
    public static Class activityThreadClass;
    public static Method requestRelaunchMethod;
    public static Method performStopMethod;
    public static Method legacyPerformStopMethod;
    public static Field tokenField;
    public static Field mainThreadField;
    public static Handler mainHandler;
}
