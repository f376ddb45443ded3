/*
 * Forwards every check to kotlin.jvm.internal.Intrinsics. Several checks have two names that do
 * the same thing, so Java code gets the checks Kotlin code runs.
 */
package app.common;

import kotlin.jvm.internal.Intrinsics;

/** The Kotlin null and equality checks (kotlin.jvm.internal.Intrinsics) under the names the app's files call. */
public final class Guards {
    /**
     * The private constructor leaves only the static methods for use.
     */
    private Guards() {
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void checkNotNull(Object value, String message) {
        Intrinsics.checkNotNull(value, message);
    }

    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    /**
     * Runs the same check as checkNotNullParameter, with name reported when value is null.
     */
    public static void checkParameterNotNull(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    /**
     * Null-aware equality: two nulls are equal, and otherwise the result depends on
     * first.equals(second).
     */
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    /**
     * Always throws, naming the lateinit property that was read before it was set.
     */
    public static void throwUninitializedPropertyAccessException(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }

    public static void throwUninitialized(String name) {
        Intrinsics.throwUninitializedPropertyAccessException(name);
    }
}
