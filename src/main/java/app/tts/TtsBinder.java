package app.tts;

import android.os.Binder;

import java.util.Locale;

import io.gitlab.solvelia.project_s.tts.TTSControlService;

import app.books.db.BookServiceTask;
import app.library.SpeechListener;

/** What the reader gets on binding TTSControlService: the service and its read-aloud operations. */
public final class TtsBinder extends Binder {
    public final TTSControlService service;

    public TtsBinder(TTSControlService service) {
        this.service = service;
    }

    public void setListener(SpeechListener listener) {
        service.speechListener = listener;
    }

    /** Reads the text aloud sentence by sentence from its first, telling the listener of each one done. */
    public void start(String text, SpeechListener listener) {
        service.speechListener = listener;
        service.setText(text);
        service.runTask(new IndexTask(service, 0));
    }

    public void setRate(float rate) {
        if (service.tts != null) service.tts.setSpeechRate(rate);
    }

    public void setPitch(float pitch) {
        if (service.tts != null) service.tts.setPitch(pitch);
    }

    /** The language (a tag such as "de") that the engine speaks. */
    public void setLanguage(String language) {
        if (service.tts != null) service.tts.setLanguage(Locale.forLanguageTag(language));
    }

    /** Stops speaking (with no result to deliver). */
    public void reset() {
        service.runTask(new BookServiceTask(service, (SpeechListener) null, null));
    }
}
