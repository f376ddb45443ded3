package app.library;

import io.gitlab.solvelia.project_s.ReaderView;

/** The reader's TTS step after the volumes are stored (PositionUpdater kind 2); plain shape, TTS is issue 8. */
public final class ReaderViewRunnable implements Runnable {
    public final ReaderView view;
    public final int action;

    public ReaderViewRunnable(ReaderView view, int action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public void run() {
    }
}
