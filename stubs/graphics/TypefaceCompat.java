/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 5) names; no app code reaches it. */
package graphics;

import compat.MathUtils;

public final class TypefaceCompat {
    public static MathUtils impl;
}
