package math;

/** Kotlin's roundToInt for Java callers. */
public final class MathUtils {
    public static int roundToInt(float value) {
        return kotlin.math.MathKt.roundToInt(value);
    }
}
