package app.tts;

import io.gitlab.solvelia.project_s.tts.TTSControlService;

import app.library.DbTask;

/** Sets the auto-stop: when enabled, speech pauses once it has run for the timeout (ms), counted afresh. */
public final class TimeoutTask extends DbTask {
    public final boolean enabled;
    public final TTSControlService service;
    public final long timeout;

    public TimeoutTask(boolean enabled, TTSControlService service, long timeout) {
        super("setAutoStop");
        this.enabled = enabled;
        this.service = service;
        this.timeout = timeout;
    }

    @Override
    public void execute() {
        synchronized (service.lock) {
            service.autoStopEnabled = enabled;
            service.autoStopTimeout = timeout;
            service.autoStopPending = false;
            service.autoStopStartTime = -1L;
            service.autoStopElapsed = 0L;
        }
    }
}
