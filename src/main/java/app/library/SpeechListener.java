package app.library;

import io.gitlab.solvelia.project_s.ReaderView;

import app.books.db.BooleanCallback;
import app.tts.PlaybackState;
import app.tts.TtsBinder;

/**
 * The reader's listener of the read-aloud service (kinds 2 and 12 listen to speech, 9 takes the
 * voice result): after each item it goes on to the next, or to the next page, whose text the
 * reader then reads (ReaderView.initTts), and at the book's end stops reading, unless paused (by the reader or the service) or no longer the service's listener; a stop result of "paused" pauses the reader's state.
 */
public class SpeechListener extends ReaderViewHolder implements BooleanCallback {
    public final int kind;
    public TtsBinder binder;

    public SpeechListener(ReaderView view, int kind) {
        super(view);
        this.kind = kind;
        binder = view.ttsBinder;
    }

    /** The stop result (true when playback ended paused), or for kind 9 whether the voice was set. */
    @Override
    public void deliver(boolean result) {
        if (kind != 9 && result) view.ttsState = PlaybackState.PAUSED;
        new ReaderViewCommand(view, 25).run();
    }

    /** Called on the engine's thread when the item (its index) has been spoken. */
    public void onFinished(Object item) {
        EventQueue.post(() -> {
            if (view.ttsState != PlaybackState.PLAYING || binder == null || binder.service.speechListener != this
                    || binder.service.state != PlaybackState.PLAYING) return;
            view.ttsIndex = (Integer) item;
            if (view.ttsIndex + 1 < binder.service.items.size()) {
                new TtsBinderAction(7, view).onResult(binder);
            } else if (view.docView.getPositionProps().pageNo + 1 < view.docView.getPositionProps().pageCount) {
                view.turnPage(1);
            } else {
                binder.service.playbackController.onStop();
            }
        });
    }
}
