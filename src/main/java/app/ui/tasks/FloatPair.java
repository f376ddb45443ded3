/*
 * Two mutable float offsets that stay zero until assigned; neither constructor stores anything.
 */
package app.ui.tasks;

public final class FloatPair {
    public float offsetX;
    public float offsetY;

    public FloatPair() {}

    public FloatPair(int infoId) {}
}
