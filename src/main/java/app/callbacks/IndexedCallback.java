package app.callbacks;

import io.gitlab.solvelia.project_s.tts.TTSControlService;

import app.books.db.BooleanCallback;

/** Kind 2: the outcome of setting the voice named by text; a voice not found is logged. */
public final class IndexedCallback implements BooleanCallback {
    public final int kind;
    public final String text;

    public IndexedCallback(int kind, String text) {
        this.kind = kind;
        this.text = text;
    }

    @Override
    public void deliver(boolean result) {
        if (!result) TTSControlService.log.error("Voice not set: " + text);
    }
}
