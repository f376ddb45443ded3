package app.tts;

import io.gitlab.solvelia.project_s.tts.TTSControlService;

import app.library.DbTask;

/** Moves speech to the item at index (previous, next or the first); an index out of range does nothing. */
public final class IndexTask extends DbTask {
    public final TTSControlService service;
    public final int index;

    public IndexTask(TTSControlService service, int index) {
        super("speak");
        this.service = service;
        this.index = index;
    }

    @Override
    public void execute() {
        service.speak(index);
    }
}
