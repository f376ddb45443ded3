/*
 * Reads one stored list or record from the shared database into the caller's ObjectRef, chosen by
 * kind: 0 the current book, 1 the book search history, 2 the recent books, and 3 or higher the
 * text search history. Every branch takes the service lock, reads the database reference under it,
 * and throws if no connection is open. It then hands the query's return value to the holder
 * unchanged. The lock is the one DatabaseTask's open and close take, so a read never runs against
 * a database being closed.
 */
package app.books.db;

import kotlin.jvm.internal.Ref;
import app.library.DbTask;

import io.gitlab.solvelia.project_s.db.DBService;

import java.io.IOException;

public final class LoadHistoryTask extends DbTask {
    public final DBService service;
    public final Ref.ObjectRef result;
    /**
     * Values 0 to 3 select the query; see execute.
     */
    public final int kind;

    public LoadHistoryTask(DBService service, Ref.ObjectRef result, int kind) {
        // For kinds 0 to 3 the reported name matches the branch execute takes.
        super(kind == 1 ? "loadBookSearchHistory" : kind == 2 ? "loadRecentBooks" : kind == 3 ? "loadTextSearchHistory" : "getCurrentBook");
        this.kind = kind;
        this.service = service;
        this.result = result;
    }

    private final void getCurrentBook() throws IOException {
        DBService service = this.service;
        Ref.ObjectRef result = this.result;
        Object lockObj = service.lock;
        synchronized (lockObj) {
            BookDatabase database = service.database;
            // A null reference means the database was never opened, failed to open, or has been
            // closed.
            if (database == null) {
                throw new RuntimeException("Database connection is null");
            }
            result.element = database.getCurrentBook();
        }
    }

    private final void loadBookSearchHistory() throws IOException {
        DBService service = this.service;
        Ref.ObjectRef result = this.result;
        Object lockObj = service.lock;
        synchronized (lockObj) {
            BookDatabase database = service.database;
            if (database == null) {
                throw new RuntimeException("Database connection is null");
            }
            result.element = database.loadBookSearchHistory();
        }
    }

    private final void loadRecentBooks() throws IOException {
        DBService service = this.service;
        Ref.ObjectRef result = this.result;
        Object lockObj = service.lock;
        synchronized (lockObj) {
            BookDatabase database = service.database;
            if (database == null) {
                throw new RuntimeException("Database connection is null");
            }
            result.element = database.loadRecentBooks();
        }
    }

    @Override
    public final void execute() throws IOException {
        switch (this.kind) {
            case 0:
                getCurrentBook();
                return;
            case 1:
                loadBookSearchHistory();
                return;
            case 2:
                loadRecentBooks();
                return;
            // Every kind from 3 up falls through here to the text search history.
            default:
                DBService service = this.service;
                Ref.ObjectRef result = this.result;
                Object lockObj = service.lock;
                synchronized (lockObj) {
                    BookDatabase database = service.database;
                    if (database == null) {
                        throw new RuntimeException("Database connection is null");
                    }
                    result.element = database.loadTextSearchHistory();
                }
                return;
        }
    }
}
