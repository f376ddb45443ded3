package app.library;

/** The requester of the TTS dictionary size (BookServiceTask mode 7); read by TaskRunnable. */
public class PageChangeRequest {
    public int mode;
    public Object source;
}
