package app.library;

import android.os.Handler;
import android.os.Looper;

import io.gitlab.solvelia.project_s.ReaderView;
import io.gitlab.solvelia.project_s.tts.TTSControlService;

import app.books.db.BookServiceTask;
import app.tts.PlaybackState;
import app.tts.TtsBinder;

/**
 * The reader's step once the engine has answered. Modes 0 and 1: the engine is up; the reader's
 * rate, pitch, language, auto-stop and voice go to it, the engines, languages and volume come
 * back, and mode 0 then starts reading the page. Mode 2: the engine failed, so the chosen engine is
 * reset.
 */
public final class TtsPostTask implements Runnable {
    public final ReaderView view;
    public final TtsBinder binder;
    public final int mode;

    public TtsPostTask(ReaderView view, TtsBinder binder, int mode) {
        this.view = view;
        this.binder = binder;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 2) {
            new ReaderViewCommand(view, 28).run();
            return;
        }
        TTSControlService service = binder.service;
        Handler handler = new Handler(Looper.getMainLooper());
        new TtsBinderAction(2, view).onResult(binder);
        new TtsBinderAction(3, view).onResult(binder);
        if (view.ttsLanguage != null) binder.setLanguage(view.ttsLanguage);
        new TtsBinderAction(4, view).onResult(binder);
        if (view.ttsVoice != null) new TtsBinderAction(9, view).onResult(binder);
        service.runTask(new BookServiceTask(service, handler, (ListCallback) list -> view.ttsEngines = list));
        service.runTask(new BookServiceTask(service, handler, (ListCallback) list -> view.ttsLanguages = list, (byte) 0));
        new TtsBinderAction(8, view).onResult(binder);
        if (mode == 0) {
            view.ttsState = PlaybackState.PLAYING;
            view.ttsPageText = view.docView.getPageText(view.docView.getPositionProps().pageNo);
            new TtsBinderAction(10, view).onResult(binder);
        }
        view.updateTtsState();
    }
}
