/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 6) names; no app code reaches it. */
package androidx.lifecycle;

public final class ProcessLifecycleState {
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent;
    public boolean stopSent;
    public LifecycleRegistry registry;
}
