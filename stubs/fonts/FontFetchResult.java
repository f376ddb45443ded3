/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 5) names; no app code reaches it. */
package fonts;

import android.net.Uri;

public final class FontFetchResult {
    public int resultCode;
    public Uri uri;
}
