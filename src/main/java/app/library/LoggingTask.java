/*
 * Runnable wrapper that runs a task and logs anything it throws instead of passing it on, with a
 * message that names the GUI or background thread according to the mode.
 */
package app.library;

import app.common.Guards;

public final class LoggingTask implements Runnable {
    public final Runnable task;
    public final int mode;

    public LoggingTask(Runnable task, int mode) {
        this.mode = mode;
        this.task = task;
    }

    @Override
    public final void run() {
        // mode only selects the message logged when the task throws
        switch (this.mode) {
            case 0: {
                Runnable task = this.task;
                // Only mode 0 runs this check, and it runs outside the try, so whatever it throws
                // is not caught here; in the other modes a null task throws NullPointerException
                // at run(), which is logged.
                Guards.checkNotNullParameter(task, "$task");
                try {
                    task.run();
                } catch (Throwable e) {
                    AppConstants.log.error("Exception while processing task in GUI thread: " + task, e);
                }
                break;
            }
            case 1: {
                Runnable task = this.task;
                try {
                    task.run();
                } catch (Throwable e) {
                    AppConstants.log.error("Exception while processing task in Background thread: " + task, e);
                }
                break;
            }
            default: {
                Runnable task = this.task;
                try {
                    task.run();
                } catch (Throwable e) {
                    AppConstants.log.error("Exception while executing task in GUI thread: " + task, e);
                }
                break;
            }
        }
    }
}
