package common;

/** A reader-side part that DeferredTask 16 updates. */
public interface ReaderHelper {
    void update();
}
