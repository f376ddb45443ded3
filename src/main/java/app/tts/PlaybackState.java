/*
 * Read-aloud states; TtsPostTask sets PLAYING when it starts a page.
 */
package app.tts;

public enum PlaybackState {
    PLAYING, PAUSED
}
