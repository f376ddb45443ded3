/*
 * Runnable that carries two integers into a ReaderView. Kinds 0 and 1 treat them as a scroll
 * position: it is applied at once when the view is ready, or else kept in pendingX and pendingY.
 * Any other kind takes the owner as a ReaderViewHolder and stores the values in its view's
 * ttsVolume and ttsMaxVolume. It then posts a ReaderViewRunnable of kind 2 to the event queue.
 */
package app.library;

import io.gitlab.solvelia.project_s.ReaderView;

public final class PositionUpdater implements Runnable {
    public final int kind;
    public final Object owner;
    public final int firstValue;
    public final int secondValue;

    public PositionUpdater(Object owner, int firstValue, int secondValue, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> {
                // Applied at once when the view is ready, otherwise kept for later
                ReaderView readerView = (ReaderView) owner;
                if (readerView.ready) {
                    readerView.applyScroll(firstValue, secondValue);
                } else {
                    // A second call before the view is ready overwrites the first pair, so only
                    // the latest position is kept.
                    readerView.pendingX = firstValue;
                    readerView.pendingY = secondValue;
                }
            }

            case 1 -> {
                ReaderView readerView = (ReaderView) owner;
                if (readerView.ready) {
                    readerView.applyScroll(firstValue, secondValue);
                } else {
                    readerView.pendingX = firstValue;
                    readerView.pendingY = secondValue;
                }
            }

            default -> {
                ReaderView view = ((ReaderViewHolder) owner).view;

                view.ttsVolume = firstValue;
                view.ttsMaxVolume = secondValue;

                Logger logger = AppConstants.logger;
                ReaderViewRunnable task = new ReaderViewRunnable(view, 2);
                // With a delay of 0, the follow-up task is queued rather than run inside this
                // run().
                EventQueue.instance().post(task, 0L);
            }
        }
    }
}
