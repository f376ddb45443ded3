package app.tts;

public interface InitCallback {
    void onInitialized();
}
