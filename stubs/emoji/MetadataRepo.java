/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 5) names; no app code reaches it. */
package emoji;

import java.nio.MappedByteBuffer;

import metadata.TypefaceMetadata;

public class MetadataRepo {
    public static Object read(MappedByteBuffer buffer) {
        throw new UnsupportedOperationException("library internal");
    }

    public void onLoaded(TypefaceMetadata metadata) {
        throw new UnsupportedOperationException("library internal");
    }

    public void onFailed(Throwable error) {
        throw new UnsupportedOperationException("library internal");
    }
}
