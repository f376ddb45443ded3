/*
 * A TimerTask that reports an engine which never started, by calling the callback's onFailed after
 * checking the service.
 */
package app.tts;

import java.util.Timer;
import java.util.TimerTask;

import io.gitlab.solvelia.project_s.tts.TTSControlService;

/** Fires 10 s after an engine start unless cancelled: an engine still not up has failed. */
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
        // Cancelling its own timer first means this check runs no more than once for that timer.
        timer.cancel();
        // UtteranceListener sets ttsInitialized on a successful start; if it is set, the engine
        // answered and nothing is reported.
        if (!service.ttsInitialized) {
            TTSControlService.log.error("TTS engine \"" + engine + "\" gave no answer in 10 s");
            callback.onFailed();
        }
    }
}
