/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 5) names; no app code reaches it. */
package metadata;

import android.graphics.Typeface;

public final class TypefaceMetadata {
    public TypefaceMetadata(Typeface typeface, Object metadataList) {
        throw new UnsupportedOperationException("library internal");
    }
}
