package app.library;

import java.util.List;

/** Receives a list (TTS engines or locales), or null without an engine. */
public interface ListCallback {
    void deliver(List list);
}
