package app.tts;

/** Told when the engine is up, or when it failed or gave no answer within 10 s. */
public interface InitCallback {
    void onInitialized();

    void onFailed();
}
