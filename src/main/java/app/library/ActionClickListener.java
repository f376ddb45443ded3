/*
 * Click listener that runs a stored deferred task when its view is clicked; the mode fixed at
 * construction selects a switch branch.
 */
package app.library;

import android.view.View;

import app.ui.tasks.DeferredTask;
import io.gitlab.solvelia.project_s.SettingsActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final DeferredTask action;

    public ActionClickListener(DeferredTask deferredTask, int mode) {
        this.mode = mode;
        this.action = deferredTask;
    }

    @Override
    public final void onClick(View view) {
        DeferredTask action = this.action;
        Logger logger = SettingsActivity.log;
        // Mode 0 and every other value both just call run(), so the task runs the same way
        // whatever the mode.
        switch (this.mode) {
            case 0: {
                action.run();
                break;
            }
            default: {
                action.run();
                break;
            }
        }
    }
}
