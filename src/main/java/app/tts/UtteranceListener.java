package app.tts;

import android.speech.tts.TextToSpeech;

import io.gitlab.solvelia.project_s.tts.TTSControlService;

/**
 * The engine's init listener: ends the 10 s wait, and on success keeps the engine, listens to its
 * progress and goes on speaking the current item if speech was playing when the engine was changed.
 */
public class UtteranceListener implements TextToSpeech.OnInitListener {
    public final TTSControlService service;
    public final String engine;
    public final InitCallback callback;
    public final boolean playing;

    public UtteranceListener(TTSControlService service, String engine, InitCallback callback, boolean playing) {
        this.service = service;
        this.engine = engine;
        this.callback = callback;
        this.playing = playing;
    }

    @Override
    public void onInit(int status) {
        if (service.initTimer != null) service.initTimer.cancel();
        if (status != TextToSpeech.SUCCESS) {
            TTSControlService.log.error("TTS engine \"" + engine + "\" failed to start: " + status);
            callback.onFailed();
            return;
        }
        service.ttsInitialized = true;
        service.currentEngine = engine;
        service.tts.setOnUtteranceProgressListener(new TtsProgressListener(service));
        callback.onInitialized();
        if (playing && service.currentItem != null) service.runTask(new IndexTask(service, (Integer) service.currentItem));
    }
}
