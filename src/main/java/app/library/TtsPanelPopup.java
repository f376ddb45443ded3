/*
 * Builds the reader's read-aloud panel as a full-width popup at the bottom and routes its buttons
 * to the reader view's TTS binder and service. Previous and next run TtsBinderAction 6 and 7;
 * play/pause toggles ttsState and runs the pause or resume tasks; slower and faster step ttsSpeed
 * by 0.1; stop detaches the listener and runs a stop task with a new SpeechListener of kind 12.
 * update writes the state, language, voice, speed and the view's volumes into the status line.
 */
package app.library;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;

import io.gitlab.solvelia.project_s.R;
import io.gitlab.solvelia.project_s.ReaderView;
import io.gitlab.solvelia.project_s.tts.TTSControlService;

import app.books.db.BookServiceTask;
import app.books.db.DatabaseTask;
import app.tts.IndexTask;
import app.tts.PlaybackState;

/**
 * The reader's read-aloud panel at the bottom: the state, language, voice, speed and volume, and
 * previous, play/pause, next, stop, slower and faster.
 */
public class TtsPanelPopup {
    public final ReaderView parentView;
    public final PopupWindow popupWindow;
    public final TextView statusView;
    public Insets insets;

    public TtsPanelPopup(ReaderView parentView) {
        this.parentView = parentView;
        View content = LayoutInflater.from(parentView.getContext()).inflate(R.layout.popup_reader_tts, null);
        // Inflated with no parent, so the popup's own sizes apply: full width and wrapped height.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusView = content.findViewById(R.id.tts_status);
        content.findViewById(R.id.tts_previous).setOnClickListener(v -> new TtsBinderAction(6, parentView).onResult(parentView.ttsBinder));
        content.findViewById(R.id.tts_next).setOnClickListener(v -> new TtsBinderAction(7, parentView).onResult(parentView.ttsBinder));
        content.findViewById(R.id.tts_play_pause).setOnClickListener(v -> playPause());
        content.findViewById(R.id.tts_slower).setOnClickListener(v -> setSpeed(parentView.ttsSpeed - 0.1f));
        content.findViewById(R.id.tts_faster).setOnClickListener(v -> setSpeed(parentView.ttsSpeed + 0.1f));
        content.findViewById(R.id.tts_stop).setOnClickListener(v -> {
            // Detached first, so an item finishing meanwhile reads nothing further.
            parentView.ttsBinder.setListener(null);
            TTSControlService service = parentView.ttsBinder.service;
            // The stop task's result comes back on the main looper, where SpeechListener kind 12
            // handles it.
            service.runTask(new BookServiceTask(service, new SpeechListener(parentView, 12), new Handler(Looper.getMainLooper())));
        });
        ViewCompat.setOnApplyWindowInsetsListener(content, new InsetsPaddingListener(this, 0, 0, 0, 1));
    }

    /** Pauses while reading; else reads on from the current item, listening again (after a stop). */
    public void playPause() {
        TTSControlService service = parentView.ttsBinder.service;
        // The branch is chosen by the reader's own ttsState, not by the service's state.
        if (parentView.ttsState == PlaybackState.PLAYING) {
            parentView.ttsState = PlaybackState.PAUSED;
            service.runTask(new DatabaseTask(service, new Handler(Looper.getMainLooper())));
        } else {
            parentView.ttsState = PlaybackState.PLAYING;
            // TtsBinderAction 11 runs before IndexTask starts reading at ttsIndex.
            new TtsBinderAction(11, parentView).onResult(parentView.ttsBinder);
            service.runTask(new IndexTask(service, parentView.ttsIndex));
        }
        // Runs after either branch, so the reader shows the new state.
        parentView.updateTtsState();
    }

    /** Sets the engine's rate to the speed (0.1 at least) and keeps it for the next time (action 26). */
    public void setSpeed(float speed) {
        // Clamped at 0.1 from below, with no upper bound; for example, 0.15 minus 0.1 gives 0.05,
        // which is stored as 0.1.
        parentView.ttsSpeed = Math.max(0.1f, speed);
        new TtsBinderAction(2, parentView).onResult(parentView.ttsBinder);
        new ReaderViewCommand(parentView, 26).run();
    }

    public void show() {
        // A second call while the popup is showing does nothing.
        if (!popupWindow.isShowing()) popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
    }

    public void update(PlaybackState state, String language, String voice, float speed) {
        // A missing language or voice shows as -, and every state other than PLAYING is labelled
        // paused.
        statusView.setText(parentView.getContext().getString(R.string.tts_status,
                parentView.getContext().getString(state == PlaybackState.PLAYING ? R.string.tts_playing : R.string.tts_paused),
                language != null ? language : "-", voice != null ? voice : "-", speed, parentView.ttsVolume, parentView.ttsMaxVolume));
    }
}
