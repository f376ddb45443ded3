/*
 * Runs the Runnable held in a shared Ref holder when a dialog is cancelled. The holder is read at
 * cancel time, so a later assignment to its element is honoured, and a null element does nothing.
 */
package app.library;

import android.content.DialogInterface;

import app.common.Guards;
import kotlin.jvm.internal.Ref;

public final class CancelListener implements DialogInterface.OnCancelListener {
    public final Ref.ObjectRef cancelHolder;

    public CancelListener(Ref.ObjectRef cancelHolder) {
        this.cancelHolder = cancelHolder;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Guards.checkNotNull(cancelHolder, "$onCancelRunnable");
        Runnable runnable = (Runnable) cancelHolder.element;
        if (runnable != null) {
            runnable.run();
        }
    }
}
