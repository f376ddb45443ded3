/*
 * Sends one engine command to the reader's document view and then schedules the follow-up work.
 * runCommand stores whether the command was processed and whether it needs a redraw in running and
 * redraw. onSuccess reads those two fields, so it does nothing unless runCommand ran first and
 * succeeded. When a redraw is due, runCommand stops any current animation under reader.lock, and
 * onSuccess posts a reader command, redraws or calls the callback directly, then reports the new
 * position.
 */
package app.library;

import io.gitlab.solvelia.project_s.ReaderView;

import app.common.Guards;
import kotlin.jvm.internal.Lambda;
import app.tasks.EngineTask;
import kotlin.jvm.functions.Function0;

public final class CommandTask extends EngineTask {
    public final int commandArg;
    public final EngineCommand command;
    public final boolean requestRedraw;
    public final ReaderView reader;
    public final Lambda callback;
    /**
     * Set only in runCommand, for ordinals 2 to 14, 20, 21, 23 and 29; false otherwise.
     */
    public boolean redraw;
    /**
     * Result of processCommand; false keeps onSuccess from doing anything.
     */
    public boolean running;

    public CommandTask(ReaderView readerView, EngineCommand command, int commandArg, boolean requestRedraw,
            Function0 callback) {
        reader = readerView;
        this.command = command;
        this.commandArg = commandArg;
        this.requestRedraw = requestRedraw;
        // The cast requires callback to be a kotlin Lambda or null; any other Function0 throws
        // ClassCastException here.
        this.callback = (Lambda) callback;
    }

    @Override
    public final void onSuccess() {
        if (running) {
            if (redraw) {
                ReaderViewCommand redrawCommand = new ReaderViewCommand(reader, 27);
                EventQueue.get().post(redrawCommand, 0L);
            }
            // With drawing disabled or no redraw requested, the callback runs at once instead of
            // being handed to reader.redraw.
            if (!reader.drawingEnabled || !requestRedraw) {
                ReaderView.log.debug("Skip redrawing as it's not requested");
                if (callback != null) {
                    ((Function0) callback).invoke();
                }
            } else {
                reader.redraw((Function0) callback);
            }
            if (redraw && reader.documentReady) {
                reader.notifyPositionChanged();
            }
        }
    }

    @Override
    public final void onError(Exception exception) {
        ReaderView.log.error("Task " + CommandTask.class.getSimpleName() +
                " is failed with exception " + exception.getMessage(), exception);
    }

    @Override
    public final void runCommand() {
        if (running = reader.docView.processCommand(command.code, commandArg)) {
            int ordinal = command.ordinal();
            // these commands require a redraw
            if (ordinal != 20 && ordinal != 21 && ordinal != 23 && ordinal != 29) {
                // Example: ordinal 5 falls through to redraw = true, while ordinal 15 matches no
                // case and leaves redraw false.
                switch (ordinal) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        redraw = true;
                }
            }
            else {
                redraw = true;
            }
            if (redraw && reader.documentReady) {
                reader.canGoBack = reader.docView.canGoBack();
                // Holding reader.lock makes the check and the clearing of currentAnimation one
                // step against other code that holds the same lock.
                synchronized (reader.lock) {
                    if (reader.currentAnimation != null) {
                        ReaderView.log.debug(
                                "Stopping animation, as this blocks engine commands...");
                        AnimationThread animationThread = reader.animationThread;
                        if (animationThread == null) {
                            Guards.throwUninitialized("animationThread");
                            throw null;
                        }
                        animationThread.cancel();
                        reader.currentAnimation = null;
                    }
                }
                if (requestRedraw) {
                    reader.needsRedraw = true;
                }
            }
        }
    }
}
