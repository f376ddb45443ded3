package app.ui;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import app.library.CoverHolder;

/** Puts a cover drawable into an image view (kind 4) or a cover holder (kind 6). */
public final class SetDrawableTask implements Runnable {
    public final Object target;
    public final Drawable drawable;
    public final int kind;

    public SetDrawableTask(Object target, Drawable drawable, int kind) {
        this.target = target;
        this.drawable = drawable;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 4) {
            ((ImageView) target).setImageDrawable(drawable);
        } else {
            ((CoverHolder) target).imageView.setImageDrawable(drawable);
        }
    }
}
