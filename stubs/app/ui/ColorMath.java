/*
 * Stand-in (compile only): the colour maths that ColorStateListInflater, a copy of an androidx.core
 * internal, names. The library keeps the real one package-private; nothing in the app reaches this
 * code, so these members only throw.
 */
package app.ui;

public final class ColorMath {
    public static final float[][] srgbToXyz = new float[3][3];

    public static int argbFromLstar(float lstar) {
        throw new UnsupportedOperationException("library internal");
    }

    public static float linearized(int component) {
        throw new UnsupportedOperationException("library internal");
    }
}
