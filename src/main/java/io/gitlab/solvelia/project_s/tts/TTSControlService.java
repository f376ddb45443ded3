package io.gitlab.solvelia.project_s.tts;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import java.util.ArrayList;
import java.util.Timer;

import app.callbacks.CallbackAdapter;
import app.library.DbTask;
import app.library.EventQueue;
import app.library.Logger;
import app.library.ServiceHandle;
import app.library.SpeechListener;
import app.tts.PlaybackController;
import app.tts.PlaybackState;
import app.tts.TtsBinder;
import io.gitlab.solvelia.project_s.R;

/**
 * The read-aloud service (bound by the reader): holds the engine and the page's sentences (items),
 * speaks one item at a time and runs its tasks in turn on a worker thread. While speaking it is a
 * foreground service with a notification that shows the book's cover. The auto-stop lowers the
 * volume once speech has run for its timeout; the progress listener then pauses after the item and
 * restores the volume. Whenever it starts playing, pauses or stops, the listening reader refreshes
 * its state and panel from it.
 */
public class TTSControlService extends ServiceHandle {
    public static final Logger log = new Logger("tts");
    private static final String CHANNEL = "tts";
    public final Object stateLock = new Object();
    public final Object lock = new Object();
    public PlaybackState state = PlaybackState.PAUSED;
    public boolean ttsInitialized;
    public TextToSpeech tts;
    public String currentEngine;
    public Timer initTimer;
    public final ArrayList dictionary = new ArrayList();
    public final ArrayList<String> items = new ArrayList<>();
    public AudioManager audioManager;
    public PlaybackController playbackController;
    public SpeechListener speechListener;
    /** The index of the item spoken last. */
    public Object currentItem;
    public Runnable pendingAction;
    public MediaPlayer mediaPlayer;
    public int errorCount;
    public boolean autoStopEnabled, autoStopPending, magicPlus;
    public long autoStopTimeout, autoStopStartTime = -1L, autoStopElapsed;
    public int savedVolume;
    public Bitmap coverBitmap;
    private HandlerThread thread;
    private Handler worker;

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        thread = new HandlerThread("TTSControlService");
        thread.start();
        worker = new Handler(thread.getLooper());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, getString(R.string.tts_channel), NotificationManager.IMPORTANCE_LOW));
        }
        playbackController = new PlaybackController() {
            @Override
            public void onPause() {
                halt();
            }

            @Override
            public void onStop() {
                halt();
                ServiceCompat.stopForeground(TTSControlService.this, ServiceCompat.STOP_FOREGROUND_REMOVE);
            }
        };
    }

    @Override
    public void onDestroy() {
        if (initTimer != null) initTimer.cancel();
        if (tts != null) tts.shutdown();
        thread.quitSafely();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new TtsBinder(this);
    }

    /** Runs the task on the worker thread; a task that throws is logged. */
    public void runTask(DbTask task) {
        worker.post(() -> {
            try {
                task.execute();
            } catch (Exception e) {
                log.error(task.name + " failed", e);
            }
        });
    }

    /** The items to speak: the text's sentences. */
    public void setText(String text) {
        synchronized (lock) {
            items.clear();
            for (String sentence : text.split("(?<=[.!?])\\s+")) {
                if (!sentence.isBlank()) items.add(sentence.trim());
            }
        }
    }

    /** Speaks the item at index and plays from then on; out of range, or with no engine, nothing happens. */
    public void speak(int index) {
        String text;
        synchronized (lock) {
            if (tts == null || index < 0 || index >= items.size()) return;
            text = items.get(index);
            if (autoStopEnabled && !autoStopPending) {
                long now = SystemClock.elapsedRealtime();
                if (autoStopStartTime < 0) autoStopStartTime = now;
                autoStopElapsed = now - autoStopStartTime;
                if (autoStopElapsed >= autoStopTimeout && audioManager != null) {
                    autoStopPending = true;
                    savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume / 2, 0);
                }
            }
        }
        currentItem = index;
        boolean started;
        synchronized (stateLock) {
            started = state != PlaybackState.PLAYING;
            state = PlaybackState.PLAYING;
        }
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "item" + index);
        SpeechListener listener = speechListener;
        if (listener != null) EventQueue.post(() -> {
            listener.view.ttsIndex = index;
            if (started) listener.view.updateTtsState();
        });
        if (started) new CallbackAdapter(0, this).updateNotificationIcon(coverBitmap);
    }

    private void halt() {
        if (tts != null) tts.stop();
        synchronized (stateLock) {
            state = PlaybackState.PAUSED;
        }
        SpeechListener listener = speechListener;
        if (listener != null) EventQueue.post(listener.view::updateTtsState);
    }

    /** The service's notification: the book's cover and the sentence being read. */
    public Notification buildNotification(Object state) {
        Object item = currentItem;
        return new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.ic_tts_notification)
                .setContentTitle(getString(R.string.tts_read_aloud))
                .setContentText(item != null && (Integer) item < items.size() ? items.get((Integer) item) : null)
                .setLargeIcon(coverBitmap)
                .setOngoing(true)
                .build();
    }
}
