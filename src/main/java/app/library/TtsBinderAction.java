/*
 * Runs one TTS operation, chosen by index, once a TtsBinder is available. For indices 0 to 11,
 * target is a ReaderView whose tts fields supply the values: page text, magic-plus flag, rate,
 * pitch, auto-stop timeout, ttsIndex or voice name. Most branches wrap the work in a task object
 * and hand it to the binder's service via runTask; the rest call the binder directly. For any
 * other index the binder is reset first and target's string form is used as a voice name.
 */
package app.library;

import android.os.Handler;

import io.gitlab.solvelia.project_s.ReaderView;
import io.gitlab.solvelia.project_s.tts.TTSControlService;

import app.books.db.BookServiceTask;
import app.callbacks.IndexedCallback;
import app.common.Guards;
import app.tts.FlagTask;
import app.tts.IndexTask;
import app.tts.TimeoutTask;
import app.tts.TtsBinder;
import app.tts.TtsCallback;
import app.tts.VoiceTask;

public final class TtsBinderAction implements TtsCallback {
    public final int index;
    /**
     * A ReaderView for indices 0 to 11; for any other index only its toString result is used.
     */
    public final Object target;

    public TtsBinderAction(int index, Object target) {
        this.index = index;
        this.target = target;
    }

    @Override
    public final void onResult(TtsBinder ttsBinder) {
        String voiceName;
        switch (index) {
            case 0: {
                Guards.checkNotNull(ttsBinder, "ttsbinder");
                ttsBinder.setListener(null);
                ReaderView reader = (ReaderView) target;
                ttsBinder.start(reader.ttsPageText, new SpeechListener(reader, 2));
                break;
            }
            case 1: {
                Guards.checkNotNull(ttsBinder, "ttsbinder");
                boolean magicPlus = ((ReaderView) target).ttsMagicPlus;
                TTSControlService service = ttsBinder.service;
                // service.getClass() throws NullPointerException when service is null, so runTask
                // is never reached with a missing service; the same check precedes each runTask
                // below.
                service.getClass();
                service.runTask(new FlagTask(service, magicPlus, 1));
                break;
            }
            case 2:
                Guards.checkNotNull(ttsBinder, "ttsbinder");
                ttsBinder.setRate(((ReaderView) target).ttsSpeed);
                break;
            case 3:
                Guards.checkNotNull(ttsBinder, "ttsbinder");
                ttsBinder.setPitch(((ReaderView) target).ttsPitch);
                break;
            case 4: {
                Guards.checkNotNull(ttsBinder, "ttsbinder");
                ReaderView reader = (ReaderView) target;
                boolean criticalOnly = reader.ttsAutoStopEnabled;
                // Seconds are widened to long before multiplying so the product cannot overflow
                // int: 90 seconds becomes 90000 ms, and 3000000 seconds gives 3000000000 ms
                // instead of a wrapped negative int.
                long durationMillis = (long) reader.ttsAutoStopSeconds * 1000L;
                TTSControlService service = ttsBinder.service;
                service.getClass();
                service.runTask(new TimeoutTask(criticalOnly, service, durationMillis));
                break;
            }
            // Index 5 does exactly what index 4 does.
            case 5: {
                Guards.checkNotNull(ttsBinder, "ttsbinder");
                ReaderView reader = (ReaderView) target;
                boolean criticalOnly = reader.ttsAutoStopEnabled;
                long durationMillis = (long) reader.ttsAutoStopSeconds * 1000L;
                TTSControlService service = ttsBinder.service;
                service.getClass();
                service.runTask(new TimeoutTask(criticalOnly, service, durationMillis));
                break;
            }
            case 6: {
                Guards.checkNotNull(ttsBinder, "ttsbinder");
                // Example: ttsIndex 5 asks IndexTask for 4; case 7 asks for 6.
                int previous = ((ReaderView) target).ttsIndex - 1;
                TTSControlService service = ttsBinder.service;
                service.getClass();
                service.runTask(new IndexTask(service, previous));
                break;
            }
            case 7: {
                Guards.checkNotNull(ttsBinder, "ttsbinder");
                int next = ((ReaderView) target).ttsIndex + 1;
                TTSControlService service = ttsBinder.service;
                service.getClass();
                service.runTask(new IndexTask(service, next));
                break;
            }
            case 8: {
                Guards.checkNotNull(ttsBinder, "ttsbinder");
                BinderListener listener = new BinderListener((ReaderView) target, ttsBinder);
                // new Handler() with no Looper argument binds to the calling thread's Looper and
                // throws when that thread has none, so branches 8, 9 and the default must run on a
                // thread with a Looper.
                Handler handler = new Handler();
                TTSControlService service = ttsBinder.service;
                service.getClass();
                service.runTask(new BookServiceTask(service, handler, listener));
                break;
            }
            case 9: {
                Guards.checkNotNull(ttsBinder, "ttsbinder");
                ReaderView reader = (ReaderView) target;
                voiceName = reader.ttsVoice;
                SpeechListener listener = new SpeechListener(reader, 9);
                // voiceName goes through Guards.checkNotNull before the handler and task are
                // created.
                Guards.checkNotNull(voiceName, "voiceName");
                Handler handler = new Handler();
                TTSControlService service = ttsBinder.service;
                service.getClass();
                service.runTask(new VoiceTask(service, voiceName, listener, handler, 1));
                break;
            }
            case 10: {
                Guards.checkNotNull(ttsBinder, "ttsbinder");
                ReaderView reader = (ReaderView) target;
                // Unlike case 0, start receives a BinderListener holding the binder, and the
                // binder's listener is not cleared first.
                ttsBinder.start(reader.ttsPageText, new BinderListener(reader, ttsBinder));
                break;
            }
            case 11:
                Guards.checkNotNull(ttsBinder, "ttsbinder");
                // Only installs a listener; nothing is started or queued.
                ttsBinder.setListener(new SpeechListener((ReaderView) target, 12));
                break;
            default: {
                Guards.checkNotNull(ttsBinder, "ttsbinder");
                // The binder is reset before the voice task is queued, and IndexedCallback(2,
                // voiceName) takes the place of a SpeechListener in VoiceTask.
                ttsBinder.reset();
                voiceName = target.toString();
                IndexedCallback config = new IndexedCallback(2, voiceName);
                Guards.checkNotNull(voiceName, "voiceName");
                Handler handler = new Handler();
                TTSControlService service = ttsBinder.service;
                service.getClass();
                service.runTask(new VoiceTask(service, voiceName, config, handler, 1));
                break;
            }
        }
    }
}
