package app.library;

import android.widget.ImageView;

/** A place where a book's cover shows: its image view. */
public class CoverHolder {
    public final ImageView imageView;

    public CoverHolder(ImageView imageView) {
        this.imageView = imageView;
    }
}
