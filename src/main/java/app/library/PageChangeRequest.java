package app.library;

/** A TTS request for the dictionary size (plain shape; TTS is issue 8). */
public class PageChangeRequest {
    public int mode;
    public Object source;
}
