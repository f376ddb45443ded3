/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 5) names by its shrunk name; no app code reaches it. */
package androidx.emoji2.text;

import android.content.Context;

import emoji.MetadataRepo;
import androidx.core.provider.FontsContractCompat.FontInfo;

public final class q_2 {
    public Context f;
    public final Object i = new Object();
    public MetadataRepo m;

    public FontInfo c() {
        throw new UnsupportedOperationException("library internal");
    }

    public void a() {
        throw new UnsupportedOperationException("library internal");
    }
}
