/*
 * Forwards each click to a stored Runnable. Index 0 and every other index take the same path, so
 * controller runs once per click.
 */
package app.library;

import android.view.View;

public final class ClickDelegate implements View.OnClickListener {
    public final int index;
    public final Runnable controller;

    public ClickDelegate(Runnable action, int index) {
        this.index = index;
        controller = action;
    }

    @Override
    public final void onClick(View v) {
        switch (index) {
            case 0:
                controller.run();
                return;
            default:
                controller.run();
        }
    }
}
