// Compile-only placeholder for the first-commit file src/main/java/app/ui/TaskRunnable.java while
// that file is on tools/excluded.txt (reader area). BookServiceTask mode 7 names it. Delete this
// file when the reader area takes TaskRunnable off the excluded list.
package app.ui;

public final class TaskRunnable implements Runnable {
    public TaskRunnable(Object target, int arg, int kind) {
    }

    @Override
    public void run() {
    }
}
