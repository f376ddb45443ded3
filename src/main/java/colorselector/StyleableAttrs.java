package colorselector;

import io.gitlab.solvelia.mycolorselectorview.R;

/** MyColorSelectorView's XML attributes: 0 colors (an array), 1 dropDownIsFocusable, 2 popupOverlapAnchor (the popup overlaps its anchor). */
public final class StyleableAttrs {
    public static final int[] ATTRS = R.styleable.MyColorSelectorView;
}
