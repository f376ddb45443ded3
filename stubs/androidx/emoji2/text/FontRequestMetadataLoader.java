/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 5) names; no app code reaches it. */
package androidx.emoji2.text;

import android.content.Context;

import emoji.MetadataRepo;
import androidx.core.provider.FontsContractCompat.FontInfo;

public final class FontRequestMetadataLoader {
    public Context context;
    public final Object lock = new Object();
    public MetadataRepo callback;

    public FontInfo retrieveFontInfo() {
        throw new UnsupportedOperationException("library internal");
    }

    public void cleanUp() {
        throw new UnsupportedOperationException("library internal");
    }
}
