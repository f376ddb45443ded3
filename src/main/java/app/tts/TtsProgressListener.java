package app.tts;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.speech.tts.UtteranceProgressListener;

import io.gitlab.solvelia.project_s.tts.TTSControlService;

import app.library.AppConstants;
import app.library.EventKey;
import app.library.EventQueue;
import app.library.ReaderViewCommand;
import app.library.SpeechListener;

import app.common.Guards;

/**
 * Bridges TTS engine progress callbacks to the service: auto-stop handling, the one-shot pending
 * action, listener notification and MediaPlayer cleanup. Shared auto-stop and player state is read
 * and changed under service.lock.
 */
public final class TtsProgressListener extends UtteranceProgressListener {
    public final TTSControlService service;

    public TtsProgressListener(TTSControlService service) {
        this.service = service;
    }

    /**
     * Start, synthesis begin and audio chunks need nothing beyond the argument checks.
     */
    @Override
    public final void onStart(String utteranceId) {
        Guards.checkParameterNotNull(utteranceId, "utteranceId");
    }

    @Override
    public final void onDone(String utteranceId) {
        // z stays true only when no auto-stop fired, so a pause caused by auto-stop is never
        // followed by onFinished.
        boolean z;
        Guards.checkParameterNotNull(utteranceId, "utteranceId");
        TTSControlService tTSControlService = this.service;
        synchronized (tTSControlService.lock) {
            // A pending auto-stop pauses playback and restores the saved volume.
            if (tTSControlService.autoStopEnabled && tTSControlService.autoStopPending) {
                PlaybackController playbackController = tTSControlService.playbackController;
                if (playbackController != null) {
                    playbackController.onPause();
                }
                tTSControlService.autoStopPending = false;
                // Clears the timer so a later auto-stop starts again from zero elapsed.
                tTSControlService.autoStopStartTime = -1L;
                tTSControlService.autoStopElapsed = 0L;
                int i = tTSControlService.savedVolume;
                AudioManager audioManager = tTSControlService.audioManager;
                if (audioManager != null) {
                    // Stream 3 is AudioManager.STREAM_MUSIC; flag 0 restores the volume without
                    // showing volume UI.
                    audioManager.setStreamVolume(3, i, 0);
                }
                z = false;
            } else {
                z = true;
            }
        }
        // The pending action runs outside the lock and only once, since it is cleared right after.
        Runnable runnable = this.service.pendingAction;
        if (runnable != null) {
            runnable.run();
        }
        TTSControlService tTSControlService2 = this.service;
        tTSControlService2.pendingAction = null;
        SpeechListener speechListener = tTSControlService2.speechListener;
        if (speechListener != null && z) {
            speechListener.onFinished(tTSControlService2.currentItem);
        }
        TTSControlService tTSControlService3 = this.service;
        // The player is stopped only while playing, then always released and dropped so no later
        // callback touches a released instance.
        synchronized (tTSControlService3.lock) {
            MediaPlayer mediaPlayer = tTSControlService3.mediaPlayer;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                tTSControlService3.mediaPlayer = null;
            }
        }
        // Reset on success, so errorCount counts only errors in a row.
        this.service.errorCount = 0;
    }

    @Override
    public final void onError(String str, int i) {
        boolean z;
        Guards.checkParameterNotNull(str, "utteranceId");
        TTSControlService.log.error("TTS error, code=" + i);
        TTSControlService tTSControlService = this.service;
        // At three or more, playback stops and a reader-view command is scheduled; this path
        // returns before the auto-stop, pending-action and player steps below, and leaves the
        // count as is.
        tTSControlService.errorCount++;
        // Give up after three errors in a row.
        if (tTSControlService.errorCount >= 3) {
            PlaybackController playbackController = tTSControlService.playbackController;
            if (playbackController != null) {
                playbackController.onStop();
            }
            SpeechListener speechListener = this.service.speechListener;
            if (speechListener != null) {
                EventKey eventKey = AppConstants.defaultEventKey;
                EventQueue.getInstance().schedule(new ReaderViewCommand(speechListener.view, 23), 0L);
                return;
            }
            return;
        }
        // Below three errors, handling matches onDone except that errorCount is kept.
        synchronized (tTSControlService.lock) {
            if (tTSControlService.autoStopEnabled && tTSControlService.autoStopPending) {
                PlaybackController playbackController2 = tTSControlService.playbackController;
                if (playbackController2 != null) {
                    playbackController2.onPause();
                }
                tTSControlService.autoStopPending = false;
                tTSControlService.autoStopStartTime = -1;
                tTSControlService.autoStopElapsed = 0;
                int i2 = tTSControlService.savedVolume;
                AudioManager audioManager = tTSControlService.audioManager;
                if (audioManager != null) {
                    audioManager.setStreamVolume(3, i2, 0);
                }
                z = false;
            } else {
                z = true;
            }
        }
        Runnable runnable = this.service.pendingAction;
        if (runnable != null) {
            runnable.run();
        }
        TTSControlService tTSControlService2 = this.service;
        tTSControlService2.pendingAction = null;
        SpeechListener speechListener2 = tTSControlService2.speechListener;
        if (speechListener2 != null && z) {
            speechListener2.onFinished(tTSControlService2.currentItem);
        }
        TTSControlService tTSControlService3 = this.service;
        synchronized (tTSControlService3.lock) {
            MediaPlayer mediaPlayer = tTSControlService3.mediaPlayer;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                tTSControlService3.mediaPlayer = null;
            }
        }
    }

    @Override
    public final void onStop(String str, boolean z) {
        Guards.checkParameterNotNull(str, "utteranceId");
        Runnable runnable = this.service.pendingAction;
        if (runnable != null) {
            runnable.run();
        }
        TTSControlService tTSControlService = this.service;
        tTSControlService.pendingAction = null;
        synchronized (tTSControlService.lock) {
            MediaPlayer mediaPlayer = tTSControlService.mediaPlayer;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                tTSControlService.mediaPlayer = null;
            }
        }
    }

    @Override
    public final void onError(String str) {
        boolean z;
        Guards.checkParameterNotNull(str, "utteranceId");
        TTSControlService.log.error("TTS error");
        TTSControlService tTSControlService = this.service;
        tTSControlService.errorCount++;
        if (tTSControlService.errorCount >= 3) {
            PlaybackController playbackController = tTSControlService.playbackController;
            if (playbackController != null) {
                playbackController.onStop();
            }
            SpeechListener speechListener = this.service.speechListener;
            if (speechListener != null) {
                EventKey eventKey = AppConstants.defaultEventKey;
                EventQueue.getInstance().schedule(new ReaderViewCommand(speechListener.view, 23), 0L);
                return;
            }
            return;
        }
        synchronized (tTSControlService.lock) {
            if (tTSControlService.autoStopEnabled && tTSControlService.autoStopPending) {
                PlaybackController playbackController2 = tTSControlService.playbackController;
                if (playbackController2 != null) {
                    playbackController2.onPause();
                }
                tTSControlService.autoStopPending = false;
                tTSControlService.autoStopStartTime = -1;
                tTSControlService.autoStopElapsed = 0;
                int i = tTSControlService.savedVolume;
                AudioManager audioManager = tTSControlService.audioManager;
                if (audioManager != null) {
                    audioManager.setStreamVolume(3, i, 0);
                }
                z = false;
            } else {
                z = true;
            }
        }
        Runnable runnable = this.service.pendingAction;
        if (runnable != null) {
            runnable.run();
        }
        TTSControlService tTSControlService2 = this.service;
        tTSControlService2.pendingAction = null;
        SpeechListener speechListener2 = tTSControlService2.speechListener;
        if (speechListener2 != null && z) {
            speechListener2.onFinished(tTSControlService2.currentItem);
        }
        TTSControlService tTSControlService3 = this.service;
        synchronized (tTSControlService3.lock) {
            MediaPlayer mediaPlayer = tTSControlService3.mediaPlayer;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                tTSControlService3.mediaPlayer = null;
            }
        }
    }

    @Override
    public final void onBeginSynthesis(String utteranceId, int i, int i2, int i3) {
        Guards.checkParameterNotNull(utteranceId, "utteranceId");
    }

    @Override
    public final void onAudioAvailable(String utteranceId, byte[] audioData) {
        Guards.checkParameterNotNull(utteranceId, "utteranceId");
        Guards.checkParameterNotNull(audioData, "audio");
    }
}
