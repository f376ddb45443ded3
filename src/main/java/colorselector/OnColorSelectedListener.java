package colorselector;

/** Told the colour the user picks in a MyColorSelectorView. */
public interface OnColorSelectedListener {
    void onColorSelected(int color);
}
