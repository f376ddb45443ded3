package app.library;

import androidx.core.graphics.Insets;

/** The reader's TTS panel (plain shape; TTS is issue 8). */
public class TtsPanelPopup {
    public Insets insets;

    public void update(int state, String language, String voice, float speed) {
    }
}
