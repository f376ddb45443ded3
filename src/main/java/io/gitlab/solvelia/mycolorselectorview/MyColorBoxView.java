/*
 * Draws in two passes: first the whole view in the border colour picked for its current drawable
 * state, then the inner area in the swatch colour. Every setter and each state change calls
 * invalidate, so the next draw shows the new values.
 */
package io.gitlab.solvelia.mycolorselectorview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/** A colour swatch: a square of its colour inside a border coloured by the view's state (e.g. focused). */
public final class MyColorBoxView extends View {
    private final Paint paint = new Paint();
    private int color;
    private int borderWidth;
    private ColorStateList borderColors;

    public MyColorBoxView(Context context) {
        super(context);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    public void setBorderColorStateList(ColorStateList borderColors) {
        this.borderColors = borderColors;
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Without this redraw the border would keep the colour of the previous state, such as
        // focused.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no border colours, or none for this state, the outer rectangle is transparent and
        // no ring shows.
        paint.setColor(borderColors == null ? Color.TRANSPARENT
                : borderColors.getColorForState(getDrawableState(), Color.TRANSPARENT));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        paint.setColor(color);
        // The inner rectangle is inset by borderWidth on every side. For example, a 40 px view
        // with border 3 fills 3 to 37 with the colour and leaves a 3 px ring.
        canvas.drawRect(borderWidth, borderWidth, getWidth() - borderWidth, getHeight() - borderWidth, paint);
    }
}
