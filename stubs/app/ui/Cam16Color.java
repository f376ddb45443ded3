/*
 * Stand-in (compile only): the colour-appearance type that ColorStateListInflater, a copy of an
 * androidx.core internal, names. The library keeps the real one package-private; nothing in the
 * app reaches this code, so these members only throw.
 */
package app.ui;

public final class Cam16Color {
    public float hue;
    public float chroma;
    public float j;
    public float jstar;
    public float astar;
    public float bstar;

    public static Cam16Color fromInt(int argb) {
        throw new UnsupportedOperationException("library internal");
    }

    public static Cam16Color fromJch(float j, float chroma, float hue) {
        throw new UnsupportedOperationException("library internal");
    }

    public int viewed(ViewingConditions conditions) {
        throw new UnsupportedOperationException("library internal");
    }
}
