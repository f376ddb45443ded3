/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 5) names as the type of TypefaceCompat.impl; no app code reaches it. */
package compat;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;

import java.nio.MappedByteBuffer;

import androidx.core.provider.FontsContractCompat.FontInfo;

public class MathUtils {
    public Typeface createTypeface(Context context, FontInfo[] fonts, int style) {
        throw new UnsupportedOperationException("library internal");
    }

    public static MappedByteBuffer mapBuffer(Context context, Uri uri) {
        throw new UnsupportedOperationException("library internal");
    }
}
