/*
 * Callbacks for pausing and stopping read-aloud playback.
 */
package app.tts;

public interface PlaybackController {
    void onPause();

    void onStop();
}
