package io.gitlab.solvelia.project_s.tts;

import android.app.Notification;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.Timer;

import app.library.Logger;
import app.library.ServiceHandle;
import app.tts.PlaybackController;
import app.tts.PlaybackState;

/** The read-aloud service: only the members that BookServiceTask and DatabaseTask use so far (issue 8 does the rest). */
public class TTSControlService extends ServiceHandle {
    public static final Logger log = new Logger("tts");
    public final Object stateLock = new Object();
    public PlaybackState state = PlaybackState.PAUSED;
    public boolean ttsInitialized;
    public TextToSpeech tts;
    public String currentEngine;
    public Timer initTimer;
    public final ArrayList dictionary = new ArrayList();
    public AudioManager audioManager;
    public PlaybackController playbackController;
    public Bitmap coverBitmap;

    /** The service's notification, or null when it cannot be built. */
    public Notification buildNotification(Object state) {
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
