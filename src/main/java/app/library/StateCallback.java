/*
 * Receives a PlaybackState through its single deliver method.
 */
package app.library;

import app.tts.PlaybackState;

public interface StateCallback {
    void deliver(PlaybackState state);
}
