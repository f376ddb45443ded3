/*
 * Posts a TtsPostTask for the reader and TTS binder to the event queue with no delay, then returns
 * Unit. The index chosen at construction becomes the task's index: 0 and 1 pass through unchanged,
 * and any other value posts task index 2.
 */
package app.library;

import io.gitlab.solvelia.project_s.ReaderView;

import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import app.tts.TtsBinder;
import kotlin.jvm.functions.Function0;

public final class DelayedPostAction extends Lambda implements Function0 {
    public final int index;
    public final TtsBinder binder;
    public final ReaderView view;

    public DelayedPostAction(ReaderView readerView, TtsBinder binder, int i) {
        super(0);
        index = i;
        view = readerView;
        this.binder = binder;
    }

    @Override
    public final Object invoke() {
        TtsBinder binder = this.binder;
        ReaderView readerView = view;
        // Example: index 7 reaches the default branch and posts new TtsPostTask(readerView,
        // binder, 2).
        switch (index) {
            case 0:
                EventKey key = LoggerHolder.key;
                TtsPostTask task = new TtsPostTask(readerView, binder, 0);
                EventQueue.get().post(task, 0L);
                return Unit.INSTANCE;
            case 1:
                EventKey event = LoggerHolder.key;
                task = new TtsPostTask(readerView, binder, 1);
                EventQueue.get().post(task, 0L);
                return Unit.INSTANCE;
            default:
                EventKey key1 = LoggerHolder.key;
                task = new TtsPostTask(readerView, binder, 2);
                EventQueue.get().post(task, 0L);
                return Unit.INSTANCE;
        }
    }
}
