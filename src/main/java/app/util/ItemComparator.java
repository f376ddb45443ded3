package app.util;

import java.util.Comparator;

/** Orders items (the TTS locales, kind 2) by their text. */
public final class ItemComparator implements Comparator<Object> {
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        return a.toString().compareTo(b.toString());
    }
}
