package app.library;

/** Listener of the read-aloud service; only what BookServiceTask's stop result needs so far (issue 8 does the rest). */
public class SpeechListener {
    /** The stop result: true when playback ended paused. */
    public void deliver(boolean paused) {
    }
}
