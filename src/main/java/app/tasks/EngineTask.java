package app.tasks;

/** A document engine job: runCommand runs on the engine thread, then onSuccess or onError on the GUI thread. */
public abstract class EngineTask {
    public abstract void runCommand() throws Exception;

    public void onSuccess() {
    }

    public void onError(Exception exception) {
    }
}
