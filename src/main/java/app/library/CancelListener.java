package app.library;

import android.content.DialogInterface;

import app.runtime.Guards;
import app.runtime.ResultHolder;

/**
 * Runs whatever runnable the holder contains at cancel time, not the one present at construction.
 */
public final class CancelListener implements DialogInterface.OnCancelListener {
    public final ResultHolder cancelHolder;

    public CancelListener(ResultHolder cancelHolder) {
        this.cancelHolder = cancelHolder;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Guards.checkNotNull(cancelHolder, "$onCancelRunnable");
        Runnable runnable = (Runnable) cancelHolder.value;
        // An empty holder makes cancelling do nothing.
        if (runnable != null) {
            runnable.run();
        }
    }
}
