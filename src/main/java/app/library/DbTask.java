package app.library;

import java.io.IOException;

/** A named unit of work that a service runs on its worker thread; the name is used in logs. */
public abstract class DbTask {
    public final String name;

    protected DbTask(String name) {
        this.name = name;
    }

    public abstract void execute() throws IOException;
}
