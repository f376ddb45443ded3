/*
 * A DbTask named setVoice that looks up the engine's voices, picks the one whose name equals
 * voiceName and sets it. It then posts the outcome through ServiceHandle to the handler.
 */
package app.tts;

import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;

import java.util.Set;

import io.gitlab.solvelia.project_s.tts.TTSControlService;

import app.books.db.BooleanCallback;
import app.library.DbTask;
import app.library.ServiceHandle;

/** Sets the engine's voice by name, then tells the callback on the handler whether it was found and set. */
public final class VoiceTask extends DbTask {
    public final TTSControlService service;
    public final String voiceName;
    public final BooleanCallback callback;
    public final Handler handler;
    public final int kind;

    public VoiceTask(TTSControlService service, String voiceName, BooleanCallback callback, Handler handler, int kind) {
        super("setVoice");
        this.service = service;
        this.voiceName = voiceName;
        this.callback = callback;
        this.handler = handler;
        this.kind = kind;
    }

    @Override
    public void execute() {
        boolean set = false;
        TextToSpeech tts = service.tts;
        // With no engine, or no voice set from it, the loop is skipped and the result stays false.
        Set<Voice> voices = tts != null ? tts.getVoices() : null;
        if (voices != null) {
            for (Voice voice : voices) {
                // The match is exact and case-sensitive; the first match ends the loop, whether or
                // not setVoice then succeeds.
                if (voice.getName().equals(voiceName)) {
                    set = tts.setVoice(voice) == TextToSpeech.SUCCESS;
                    break;
                }
            }
        }
        // The lambda cannot capture set because set is reassigned, so a final copy is taken.
        boolean result = set;
        ServiceHandle.post(handler, () -> callback.deliver(result));
    }
}
