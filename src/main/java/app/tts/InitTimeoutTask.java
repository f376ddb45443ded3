package app.tts;

import java.util.Timer;
import java.util.TimerTask;

import io.gitlab.solvelia.project_s.tts.TTSControlService;

/** Fires 10 s after an engine start unless cancelled; its behaviour belongs to issue 8. */
public class InitTimeoutTask extends TimerTask {
    public final String engine;
    public final InitCallback callback;
    public final Timer timer;
    public final TTSControlService service;

    public InitTimeoutTask(String engine, InitCallback callback, Timer timer, TTSControlService service) {
        this.engine = engine;
        this.callback = callback;
        this.timer = timer;
        this.service = service;
    }

    @Override
    public void run() {
    }
}
