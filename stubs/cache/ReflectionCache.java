/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 5) names; no app code reaches it. */
package cache;

import java.lang.reflect.Method;

public final class ReflectionCache {
    public static Method cachedMethod;
}
