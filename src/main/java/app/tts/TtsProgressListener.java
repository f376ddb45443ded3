/*
 * Reacts to text-to-speech utterance progress by reading and changing shared state on the
 * TTSControlService it was built with. When an utterance finishes, and on errors below the limit,
 * it first settles any pending auto-stop under the service lock. It then runs and clears the
 * service's pending action and tells the speech listener the current item finished, unless
 * auto-stop just paused playback. Last, it stops and releases any MediaPlayer. Errors are counted
 * on the service, and only onDone resets the count. onStop only runs the pending action and
 * releases the player.
 */
package app.tts;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.speech.tts.UtteranceProgressListener;

import io.gitlab.solvelia.project_s.tts.TTSControlService;

import app.library.EventQueue;
import app.library.ReaderViewCommand;
import app.library.SpeechListener;

import app.common.Guards;

public final class TtsProgressListener extends UtteranceProgressListener {
    /**
     * Every callback reads and changes this service's lock, auto-stop flags, volume, player,
     * pending action and listener, so the listener is tied to exactly one service.
     */
    public final TTSControlService service;

    public TtsProgressListener(TTSControlService service) {
        this.service = service;
    }

    /**
     * Start of an utterance changes no state; the id is only null-checked.
     */
    @Override
    public final void onStart(String utteranceId) {
        Guards.checkParameterNotNull(utteranceId, "utteranceId");
    }

    @Override
    public final void onDone(String utteranceId) {
        // notifyFinished stays true only when no auto-stop fired, so a pause caused by auto-stop is
        // never followed by onFinished.
        boolean notifyFinished;
        Guards.checkParameterNotNull(utteranceId, "utteranceId");
        synchronized (service.lock) {
            // A pending auto-stop pauses playback and restores the saved volume.
            if (service.autoStopEnabled && service.autoStopPending) {
                PlaybackController playbackController = service.playbackController;
                if (playbackController != null) {
                    playbackController.onPause();
                }
                service.autoStopPending = false;
                // A start time of -1 with zero elapsed leaves the auto-stop timer reset for the
                // next time auto-stop is armed.
                service.autoStopStartTime = -1L;
                service.autoStopElapsed = 0L;
                int savedVolume = service.savedVolume;
                AudioManager audioManager = service.audioManager;
                if (audioManager != null) {
                    // Flag 0 restores the volume without showing volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }
                notifyFinished = false;
            } else {
                notifyFinished = true;
            }
        }
        // The pending action is read and run outside the lock and cleared afterwards, so a later
        // callback does not run the same action again.
        Runnable runnable = this.service.pendingAction;
        if (runnable != null) {
            runnable.run();
        }
        service.pendingAction = null;
        SpeechListener speechListener = service.speechListener;
        if (speechListener != null && notifyFinished) {
            speechListener.onFinished(service.currentItem);
        }
        // Player cleanup comes after the listener has been told, and stop is only called while the
        // player is playing. Setting the field to null keeps later callbacks from touching a
        // released player.
        synchronized (service.lock) {
            MediaPlayer mediaPlayer = service.mediaPlayer;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                service.mediaPlayer = null;
            }
        }
        // A completed utterance resets the error count. For example, error, done, error leaves the
        // count at 1, while three errors in a row reach the limit in onError.
        this.service.errorCount = 0;
    }

    @Override
    public final void onError(String utteranceId, int errorCode) {
        boolean notifyFinished;
        Guards.checkParameterNotNull(utteranceId, "utteranceId");
        TTSControlService.log.error("TTS error, code=" + errorCode);
        // The count goes up before the limit check. With errorCount already 2, this error makes it
        // 3 and takes the give-up path.
        service.errorCount++;
        // Give up after three errors in a row.
        if (service.errorCount >= 3) {
            PlaybackController playbackController = service.playbackController;
            if (playbackController != null) {
                // The give-up path skips auto-stop handling, the pending action and player
                // cleanup, and the count is left at 3 or more. Every later error takes this path
                // again until an onDone resets the count.
                playbackController.onStop();
            }
            SpeechListener speechListener = this.service.speechListener;
            if (speechListener != null) {
                // The listener's view gets a ReaderViewCommand with code 23 through the shared
                // EventQueue, scheduled with zero delay.
                EventQueue.getInstance().schedule(new ReaderViewCommand(speechListener.view, 23), 0L);
                return;
            }
            return;
        }
        // Below the limit, an error is handled like a finished utterance, except that the error
        // count is not reset.
        synchronized (service.lock) {
            if (service.autoStopEnabled && service.autoStopPending) {
                PlaybackController playbackController2 = service.playbackController;
                if (playbackController2 != null) {
                    playbackController2.onPause();
                }
                service.autoStopPending = false;
                service.autoStopStartTime = -1;
                service.autoStopElapsed = 0;
                int savedVolume = service.savedVolume;
                AudioManager audioManager = service.audioManager;
                if (audioManager != null) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }
                notifyFinished = false;
            } else {
                notifyFinished = true;
            }
        }
        Runnable runnable = this.service.pendingAction;
        if (runnable != null) {
            runnable.run();
        }
        service.pendingAction = null;
        SpeechListener speechListener2 = service.speechListener;
        if (speechListener2 != null && notifyFinished) {
            speechListener2.onFinished(service.currentItem);
        }
        synchronized (service.lock) {
            MediaPlayer mediaPlayer = service.mediaPlayer;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                service.mediaPlayer = null;
            }
        }
    }

    /**
     * A stopped utterance does not touch auto-stop, the listener or the error count; it only runs
     * and clears the pending action and releases the player.
     */
    @Override
    public final void onStop(String utteranceId, boolean interrupted) {
        Guards.checkParameterNotNull(utteranceId, "utteranceId");
        Runnable runnable = this.service.pendingAction;
        if (runnable != null) {
            runnable.run();
        }
        service.pendingAction = null;
        synchronized (service.lock) {
            MediaPlayer mediaPlayer = service.mediaPlayer;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                service.mediaPlayer = null;
            }
        }
    }

    /**
     * This single-argument overload follows the same steps as the two-argument onError, but logs
     * no error code.
     */
    @Override
    public final void onError(String utteranceId) {
        boolean notifyFinished;
        Guards.checkParameterNotNull(utteranceId, "utteranceId");
        TTSControlService.log.error("TTS error");
        service.errorCount++;
        if (service.errorCount >= 3) {
            PlaybackController playbackController = service.playbackController;
            if (playbackController != null) {
                playbackController.onStop();
            }
            SpeechListener speechListener = this.service.speechListener;
            if (speechListener != null) {
                EventQueue.getInstance().schedule(new ReaderViewCommand(speechListener.view, 23), 0L);
                return;
            }
            return;
        }
        synchronized (service.lock) {
            if (service.autoStopEnabled && service.autoStopPending) {
                PlaybackController playbackController2 = service.playbackController;
                if (playbackController2 != null) {
                    playbackController2.onPause();
                }
                service.autoStopPending = false;
                service.autoStopStartTime = -1;
                service.autoStopElapsed = 0;
                int savedVolume = service.savedVolume;
                AudioManager audioManager = service.audioManager;
                if (audioManager != null) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
                }
                notifyFinished = false;
            } else {
                notifyFinished = true;
            }
        }
        Runnable runnable = this.service.pendingAction;
        if (runnable != null) {
            runnable.run();
        }
        service.pendingAction = null;
        SpeechListener speechListener2 = service.speechListener;
        if (speechListener2 != null && notifyFinished) {
            speechListener2.onFinished(service.currentItem);
        }
        synchronized (service.lock) {
            MediaPlayer mediaPlayer = service.mediaPlayer;
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.release();
                service.mediaPlayer = null;
            }
        }
    }

    /**
     * Synthesis progress is not used; these two callbacks only null-check their arguments.
     */
    @Override
    public final void onBeginSynthesis(String utteranceId, int sampleRateInHz, int audioFormat, int channelCount) {
        Guards.checkParameterNotNull(utteranceId, "utteranceId");
    }

    @Override
    public final void onAudioAvailable(String utteranceId, byte[] audioData) {
        Guards.checkParameterNotNull(utteranceId, "utteranceId");
        // The audio buffer is checked under the name "audio", and the bytes themselves are
        // ignored.
        Guards.checkParameterNotNull(audioData, "audio");
    }
}
