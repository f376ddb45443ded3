/*
 * Bundles a source object with an amount and a type as a Runnable; all three fields are public and
 * fixed at construction.
 */
package app.library;

/** Delivers a TTS amount to its source. */
public final class PageTurnEvent implements Runnable {
    public final Object source;
    public final int amount;
    public final int type;

    public PageTurnEvent(Object source, int amount, int type) {
        this.source = source;
        this.amount = amount;
        this.type = type;
    }

    @Override
    public void run() {
    }
}
