// Compile-only placeholder for the first-commit file src/main/java/app/library/PositionUpdater.java
// while that file is on tools/excluded.txt (reader area). BookServiceTask mode 9 names it. Delete
// this file when the reader area takes PositionUpdater off the excluded list.
package app.library;

public final class PositionUpdater implements Runnable {
    public PositionUpdater(Object owner, int firstValue, int secondValue, int kind) {
    }

    @Override
    public void run() {
    }
}
