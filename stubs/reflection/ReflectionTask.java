/* Stand-in (compile only) for a library internal that the library copy app.ui.tasks.DeferredTask (case 1) names; no app code reaches it. */
package reflection;

public final class ReflectionTask implements Runnable {
    public ReflectionTask(Object first, Object second, int kind) {
        throw new UnsupportedOperationException("library internal");
    }

    @Override
    public void run() {
    }
}
