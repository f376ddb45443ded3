/*
 * A compound view that pairs a hex text field with a popup palette of clickable color swatches.
 * The constructor reads the layout attributes, builds the field and the popup, and fills the
 * palette through setColors. setCurrentColor selects the swatch whose RGB matches a color, or
 * appends a new one, then rewrites the hex field through updateHexDisplay. showPopup sizes the
 * popup lazily and caches the size in popupWidth and popupHeight, which onSizeChanged and
 * setColors reset to zero. The current color survives recreation inside a Bundle built by
 * onSaveInstanceState.
 */
package io.gitlab.solvelia.mycolorselectorview;

import androidx.core.widget.PopupWindowCompat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textfield.TextInputLayout;

import colorselector.ClickListener;
import colorselector.DismissListener;
import colorselector.GestureListener;
import colorselector.OnColorSelectedListener;
import colorselector.StyleableAttrs;
import colorselector.TouchListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import kotlin.collections.ArraysKt;
import kotlin.collections.IndexedValue;
import kotlin.math.MathKt;

import viewlisteners.AttachStateListener;

/**
 * A compound view for selecting a color from a palette of pre-set colors or by entering a hex string.
 */
@SuppressLint({"ClickableViewAccessibility", "ResourceType"})
public final class MyColorSelectorView extends LinearLayout {
    // Zero, used both as the default style attribute and resource and as the offsets and gravity
    // passed when showing the popup.
    public static final int DEFAULT_FLAG = 0;
    public final TextInputLayout inputLayout;
    public final EditText hexEdit;
    // These three sizes are in pixels, derived from dp in the constructor.
    public final float borderWidth;
    public final ColorStateList borderColorStates;
    public final FlexboxLayout swatchLayout;
    public final float boxMargin;
    public final float boxSize;
    public View popupParent;
    // Kept in step with the swatch views added to swatchLayout; each box is tagged with its index
    // in this list.
    public final ArrayList<MyColorBoxView> colorBoxes = new ArrayList<>();
    // One listener instance shared by every swatch box made in createColorBox.
    public final ClickListener boxClickListener = new ClickListener(this, 0);
    public Integer[] colors;
    public final PopupWindow dropDownPopup;
    // Zero means not yet computed; showPopup fills both fields on its next call.
    public int popupWidth;
    public int popupHeight;
    public MyColorBoxView selectedBox;
    public int currentColor;
    public OnColorSelectedListener onColorSelectedListener;

    public MyColorSelectorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Pixels per dp. For example, at density 2.0 unit is 2, so borders are 4px, margins 8px
        // and boxes 64px square.
        final float unit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, metrics);
        borderWidth = 2 * unit;
        boxMargin = 4 * unit;
        boxSize = 16 * 2 * unit;
        setOrientation(HORIZONTAL);

        // Stays null when no attributes are given, so the popup keeps its own overlap setting.
        Boolean overlapAnchor = null;
        boolean isFocusable = false;
        Integer[] initialColors = null;
        String hintText = null;
        @ColorInt int accentColor = Color.BLACK;
        if (attrs != null) {
            TypedArray obtainedAttributes = context.obtainStyledAttributes(
                    attrs, StyleableAttrs.ATTRS, DEFAULT_FLAG, DEFAULT_FLAG);

            // Indices 0, 1 and 2 are positions in StyleableAttrs.ATTRS, so they must follow that
            // array's order.
            overlapAnchor = obtainedAttributes.getBoolean(2, Boolean.FALSE);
            isFocusable = obtainedAttributes.getBoolean(1, Boolean.FALSE);
            @ArrayRes int colorsResId = obtainedAttributes.getResourceId(0, 0);
            // A resource id of 0 means no array was given; initialColors then stays null and no
            // swatches are created.
            if (colorsResId != 0) {
                TypedArray colorAttrs = obtainedAttributes.getResources().obtainTypedArray(colorsResId);
                initialColors = new Integer[colorAttrs.length()];
                for (int i = 0; i < initialColors.length; i++) {
                    // Entries that hold no color fall back to transparent.
                    initialColors[i] = colorAttrs.getColor(i, Color.TRANSPARENT);
                }
                colorAttrs.recycle();
            }
            obtainedAttributes.recycle();

            TypedArray themeAttrs = context.obtainStyledAttributes(
                    attrs, new int[]{android.R.attr.hint, android.R.attr.colorFocusedHighlight}, DEFAULT_FLAG, DEFAULT_FLAG);
            hintText = themeAttrs.getString(0);
            accentColor = themeAttrs.getColor(1, Color.BLACK);
            themeAttrs.recycle();
        }

        // The focused state is matched first, and the empty set matches every other state, so only
        // a focused swatch draws an accent border.
        borderColorStates = new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_focused}, new int[]{}},
                new int[]{accentColor, Color.TRANSPARENT}
        );

        LayoutInflater inflater = LayoutInflater.from(context);

        // With attachToRoot true, inflate returns this view, so the lookups below search this
        // view's children.
        View view = inflater.inflate(R.layout.my_color_selector_view, this, true);
        inputLayout = view.findViewById(R.id.hex_text_input);
        inputLayout.setHint(hintText);
        hexEdit = view.findViewById(R.id.hex_edit);

        inputLayout.setEndIconOnClickListener(new ClickListener(this, 1));
        inputLayout.setStartIconOnClickListener(new ClickListener(this, 2));
        hexEdit.setOnClickListener(new ClickListener(this, 3));
        hexEdit.setOnTouchListener(new TouchListener(new GestureDetector(context, new GestureListener(0, hexEdit)), 0));

        // The popup content has no parent; the popup window hosts it instead.
        @SuppressLint("InflateParams") View contentFrame = inflater.inflate(R.layout.my_color_selector_popup, null, false);
        swatchLayout = contentFrame.findViewById(R.id.swatch_container);
        dropDownPopup = new PopupWindow(context, null, androidx.appcompat.R.attr.dropDownListViewStyle);
        dropDownPopup.setContentView(contentFrame);
        dropDownPopup.setOutsideTouchable(true);
        dropDownPopup.setTouchable(Boolean.TRUE);
        dropDownPopup.setFocusable(isFocusable);
        if (overlapAnchor != null) {
            setOverlapAnchor(overlapAnchor);
        }
        dropDownPopup.setOnDismissListener(new DismissListener(this));
        // setIsClippedToScreen exists only from API 29.
        if (Build.VERSION.SDK_INT >= 29) {
            dropDownPopup.setIsClippedToScreen(true);
        }

        contentFrame.addOnAttachStateChangeListener(new AttachStateListener(2, this));
        // Runs before currentColor is assigned and also clears popupHeight.
        setColors(initialColors);

        // Assigned directly, so no swatch is selected and the hex field is not filled until
        // setColor or a restore.
        currentColor = Color.BLACK;
        ((Button) contentFrame.findViewById(R.id.add_swatch_button)).setOnClickListener(new ClickListener(this, 4));
    }

    // Only the low 24 bits are compared, so alpha is ignored: 0x80FF0000 matches a box holding
    // 0xFFFF0000. The first matching box wins. With no match, a new box is appended with tag equal
    // to the old list size, keeping tags and list indices aligned.
    private final void setCurrentColor(int color) {
        boolean found = false;
        for (MyColorBoxView box : colorBoxes) {
            if ((color & 0xffffff) == (box.getColor() & 0xffffff)) {
                selectedBox = box;
                found = true;
                break;
            }
        }
        if (!found) {
            // No matching swatch: append a new one for this color
            ViewGroup.MarginLayoutParams params;
            int boxSizePx = MathKt.roundToInt(boxSize);
            int boxMarginPx = MathKt.roundToInt(boxMargin);
            params = new ViewGroup.MarginLayoutParams(boxSizePx, boxSizePx);
            params.setMargins(boxMarginPx, boxMarginPx, boxMarginPx, boxMarginPx);
            int index = colorBoxes.size();
            Context context = swatchLayout.getContext();
            MyColorBoxView newBox = createColorBox(context, color);
            newBox.setTag(index);
            selectedBox = newBox;
            swatchLayout.addView(newBox, index, params);
            colorBoxes.add(newBox);
        }
        currentColor = color;
        // Focus moves to the selected swatch only while the popup is visible.
        if (dropDownPopup.isShowing()) {
            MyColorBoxView myColorBoxView = selectedBox;
            if (myColorBoxView != null) {
                myColorBoxView.requestFocus();
            }
        }
        updateHexDisplay(color);
    }

    // Builds one swatch. Making it focusable in touch mode lets requestFocus succeed on touch
    // devices, which puts it in the focused state that shows the accent border.
    public final MyColorBoxView createColorBox(Context context, int color) {
        MyColorBoxView box = new MyColorBoxView(context);
        box.setColor(color);
        box.setBorderWidth(MathKt.roundToInt(borderWidth));
        box.setBorderColorStateList(borderColorStates);
        GestureListener gestureListener = new GestureListener(0, box);
        box.setOnTouchListener(new TouchListener(new GestureDetector(context, gestureListener), 1));
        box.setFocusable(true);
        box.setFocusableInTouchMode(true);
        box.setClickable(true);
        box.setOnClickListener(boxClickListener);
        return box;
    }

    public final int getColor() {
        return this.currentColor;
    }

    // Stores the full value, alpha included, so getColor returns exactly what was passed in.
    public final void setColor(int color) {
        setCurrentColor(color);
    }

    // Replaces every swatch, including boxes appended by setCurrentColor; a null array leaves the
    // palette empty. One layout params instance is shared by all new boxes, and each box is tagged
    // with its array index.
    public final void setColors(Integer[] colors) {
        this.colors = colors;

        Iterator<MyColorBoxView> it = colorBoxes.iterator();
        while (it.hasNext()) {
            MyColorBoxView box = it.next();
            swatchLayout.removeView(box);
        }
        colorBoxes.clear();

        if (colors != null) {
            int boxSizePx = MathKt.roundToInt(boxSize);
            int boxMarginPx = MathKt.roundToInt(boxMargin);
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(boxSizePx, boxSizePx);
            layoutParams.setMargins(boxMarginPx, boxMarginPx, boxMarginPx, boxMarginPx);

            Iterator<IndexedValue<Integer>> entries = ArraysKt.withIndex(colors).iterator();
            while (entries.hasNext()) {
                IndexedValue<Integer> entry = entries.next();
                int i = entry.getIndex();
                // A null element throws NullPointerException when it is unboxed.
                int color = entry.getValue().intValue();

                Context context = swatchLayout.getContext();
                MyColorBoxView box = createColorBox(context, color);
                box.setTag(i);
                swatchLayout.addView(box, i, layoutParams);
                colorBoxes.add(box);
            }
        }
        // Forces a re-measure on the next showPopup, since the number of swatches may have
        // changed.
        popupHeight = 0;
    }

    public final void updateHexDisplay(int color) {
        // The icon tint is forced opaque while the text shows only RGB: 0x80336699 gives tint
        // 0xFF336699 and text "#336699".
        int opaqueColor = 0xff000000 | color;
        inputLayout.setStartIconTintList(ColorStateList.valueOf(opaqueColor));
        String format = String.format("#%06x", Arrays.copyOf(new Object[]{Integer.valueOf(color & 0xffffff)}, 1));
        hexEdit.setText(format);
    }

    public final boolean getDropDownIsFocusable() {
        return dropDownPopup.isFocusable();
    }

    public final void setDropDownIsFocusable(boolean isFocusable) {
        dropDownPopup.setFocusable(isFocusable);
    }

    public final void showPopup() {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // The popup drops down under the input field when there is no popupParent or from API 26;
        // otherwise it is centered in popupParent. The drop-down width follows the field, while
        // the centered width is three quarters of the screen, for example 810px on a 1080px
        // screen.
        boolean useDropDown = popupParent == null || Build.VERSION.SDK_INT >= 26;
        int width = popupWidth;
        View anchor = inputLayout;
        if (width == 0) {
            popupWidth = useDropDown ? anchor.getWidth() : (metrics.widthPixels * 3) / 4;
        }
        if (popupHeight == 0) {
            View view = dropDownPopup.getContentView();
            // The height is measured at the chosen width and capped at three quarters of the
            // screen height, for example at most 1800px on a 2400px screen.
            view.measure(View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((metrics.heightPixels * 3) / 4, View.MeasureSpec.AT_MOST));
            popupHeight = view.getMeasuredHeight();
        }
        dropDownPopup.setWidth(popupWidth);
        dropDownPopup.setHeight(popupHeight);
        // A popup that is already showing is resized in place and refocuses the selected swatch
        // instead of being shown again.
        if (dropDownPopup.isShowing()) {
            dropDownPopup.update();
            MyColorBoxView myColorBoxView = selectedBox;
            if (myColorBoxView != null) {
                myColorBoxView.requestFocus();
                return;
            }
            return;
        }
        if (useDropDown) {
            dropDownPopup.showAsDropDown(anchor, DEFAULT_FLAG, DEFAULT_FLAG, DEFAULT_FLAG);
        } else {
            dropDownPopup.showAtLocation(popupParent, Gravity.CENTER, DEFAULT_FLAG, DEFAULT_FLAG);
        }
    }

    public final boolean getOverlapAnchor() {
        return PopupWindowCompat.getOverlapAnchor(dropDownPopup);
    }

    public final void setOverlapAnchor(boolean overlapAnchor) {
        PopupWindowCompat.setOverlapAnchor(dropDownPopup, overlapAnchor);
    }

    public final void setPopupParent(View parent) {
        popupParent = parent;
    }

    public final OnColorSelectedListener getOnColorSelectedListener() {
        return onColorSelectedListener;
    }

    public final void setOnColorSelectedListener(OnColorSelectedListener listener) {
        this.onColorSelectedListener = listener;
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The anchor width may have changed, so the cached popup size is dropped and recomputed on
        // the next showPopup.
        popupWidth = 0;
        popupHeight = 0;
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing here keeps the popup from staying on screen after the view leaves its window.
        if (dropDownPopup.isShowing()) {
            dropDownPopup.dismiss();
        }
    }

    @Override // android.view.View
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The keys "superState" and "color" must match the ones read in onRestoreInstanceState.
        Bundle state = new Bundle();
        state.putParcelable("superState", superState);
        state.putInt("color", currentColor);
        return state;
    }

    @Override // android.view.View
    public final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            // Going through setCurrentColor rebuilds the selection and hex text; a color missing
            // from the palette appends a new swatch.
            setCurrentColor(bundle.getInt("color"));
            return;
        }
        // A state that is not a Bundle was not produced by onSaveInstanceState, so it goes to the
        // superclass unchanged.
        super.onRestoreInstanceState(state);
    }

    // Returns the array last given to setColors or read from attributes; swatches appended by
    // setCurrentColor are not in it.
    public final Integer[] getColors() {
        return this.colors;
    }

    public final View getPopupParent() {
        return this.popupParent;
    }
}
