package app.library;

import io.gitlab.solvelia.project_s.ReaderView;

/** Action 2: the TTS volumes are stored on the view (ttsVolume current, ttsMaxVolume maximum); the TTS panel shows them. */
public final class ReaderViewRunnable implements Runnable {
    public final ReaderView view;
    public final int action;

    public ReaderViewRunnable(ReaderView view, int action) {
        this.view = view;
        this.action = action;
    }

    @Override
    public void run() {
        new ReaderViewCommand(view, 24).run();
    }
}
