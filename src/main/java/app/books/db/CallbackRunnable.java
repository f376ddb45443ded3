package app.books.db;

import java.util.Collection;
import java.util.List;

import app.library.ListCallback;
import app.library.SpeechListener;
import app.library.StateCallback;
import app.tts.PlaybackState;
import kotlin.jvm.internal.Ref;

/**
 * Hands a service result to its callback on the requester's thread. Kinds 0-3 read the result
 * holder once the task has run: 0 handbook, 1 one object, 2 boolean, 3 collection. The TTS kinds
 * get the value itself: 8 and 9 a list, 11 the playback state, 12 the stop result holder.
 */
public final class CallbackRunnable implements Runnable {
    public final Object callback;
    public final Object value;
    public final int kind;

    public CallbackRunnable(Object callback, Object value, int kind) {
        this.callback = callback;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((ResultCallback) callback).deliver((HandbookEntryList) ((Ref.ObjectRef) value).element);
                return;
            case 1:
                ((ObjectCallback) callback).deliver(((Ref.ObjectRef) value).element);
                return;
            case 2:
                ((BooleanCallback) callback).deliver(((Ref.BooleanRef) value).element);
                return;
            case 3:
                ((CollectionCallback) callback).deliver((Collection) ((Ref.ObjectRef) value).element);
                return;
            case 8:
            case 9:
                ((ListCallback) callback).deliver((List) value);
                return;
            case 11:
                ((StateCallback) callback).deliver((PlaybackState) value);
                return;
            default:
                ((SpeechListener) callback).deliver(((Ref.BooleanRef) value).element);
        }
    }
}
