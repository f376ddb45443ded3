package io.gitlab.solvelia.project_s.tts;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import app.library.Logger;

/** The read-aloud service: here only what CallbackAdapter uses (the TTS area writes the rest). */
public class TTSControlService extends Service {
    public static final Logger log = new Logger("tts");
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
