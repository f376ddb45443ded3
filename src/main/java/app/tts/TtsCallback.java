/*
 * Single-method callback that hands one TtsBinder result to whoever implements it.
 */
package app.tts;

public interface TtsCallback {
    void onResult(TtsBinder result);
}
