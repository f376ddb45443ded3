package app.tts;

import android.speech.tts.TextToSpeech;

import io.gitlab.solvelia.project_s.tts.TTSControlService;

/** The engine's init listener; its behaviour belongs to issue 8. */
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
    }
}
