package app.library;

import io.gitlab.solvelia.project_s.ReaderView;

/** At the end of a page animation, moves the document a page in paged mode, else by distance pixels. */
public final class AnimationEndListener implements Runnable {
    public final ReaderView view;
    public final boolean paged;
    public final int direction;
    public final int distance;

    public AnimationEndListener(ReaderView view, boolean paged, int direction, int distance) {
        this.view = view;
        this.paged = paged;
        this.direction = direction;
        this.distance = distance;
    }

    @Override
    public void run() {
        synchronized (view.lock) {
            view.currentAnimation = null;
        }
        EngineCommand command = !paged ? EngineCommand.SCROLL_BY
                : direction > 0 ? EngineCommand.PAGE_DOWN : EngineCommand.PAGE_UP;
        view.execute(new CommandTask(view, command, paged ? 1 : distance, true, null));
    }
}
