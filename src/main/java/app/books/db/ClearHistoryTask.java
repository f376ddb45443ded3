/*
 * Runs one of three whole-table deletions on the shared book database, chosen by kind: 0 empties
 * book_search_history, 1 empties text_search_history, and 2 empties current_book. Each branch
 * takes the service lock and reads the service's database reference under it. It throws if no
 * connection is open. Otherwise it writes true or false into the caller's BooleanRef, depending on
 * whether the SQL raised an SQLException. The caller supplies the holder and reads it after
 * execute returns.
 */
package app.books.db;

import android.database.SQLException;

import kotlin.jvm.internal.Ref;
import app.library.DbTask;

import io.gitlab.solvelia.project_s.db.DBService;

public final class ClearHistoryTask extends DbTask {
    public final DBService service;
    /**
     * Caller-owned holder. It is set to true on success and false when the SQL fails. It is left
     * untouched when the database is closed, because the exception escapes before the assignment.
     */
    public final Ref.BooleanRef result;
    public final int kind;

    public ClearHistoryTask(DBService service, Ref.BooleanRef result, int kind) {
        // The task name follows kind: 1 and 2 get their own names, and every other value is
        // reported as the book search history clear.
        super(kind == 1 ? "clearTextSearchHistoryItem" : kind == 2 ? "unsetCurrentBook" : "clearBookSearchHistoryItem");
        this.kind = kind;
        this.service = service;
        this.result = result;
    }

    private final void clearBookSearchHistory() {
        DBService service = this.service;
        Ref.BooleanRef result = this.result;
        Object lockObj = service.lock;
        // Holding the lock that DatabaseTask's open and close also take keeps the database from
        // being closed or replaced between the null check and the delete.
        synchronized (lockObj) {
            BookDatabase database = service.database;
            if (database == null) {
                throw new RuntimeException("Database connection is null");
            }
            boolean success;
            try {
                // A null where-clause and null arguments make SQLiteDatabase.delete remove every
                // row of the table.
                database.db.delete("book_search_history", null, null);
                success = true;
            } catch (SQLException e) {
                BookDatabase.log.error("clearBookSearchHistory() error", e);
                success = false;
            }
            result.element = success;
        }
    }

    private final void clearTextSearchHistory() {
        DBService service = this.service;
        Ref.BooleanRef result = this.result;
        Object lockObj = service.lock;
        synchronized (lockObj) {
            BookDatabase database = service.database;
            if (database == null) {
                throw new RuntimeException("Database connection is null");
            }
            boolean success;
            try {
                database.db.delete("text_search_history", null, null);
                success = true;
            } catch (SQLException e) {
                BookDatabase.log.error("clearTextSearchHistory() error", e);
                success = false;
            }
            result.element = success;
        }
    }

    @Override
    public final void execute() {
        switch (this.kind) {
            case 0:
                clearBookSearchHistory();
                return;
            case 1:
                clearTextSearchHistory();
                return;
            default:
                DBService service = this.service;
                Ref.BooleanRef result = this.result;
                Object lockObj = service.lock;
                // Any kind other than 0 or 1 lands here and clears the current book with raw SQL,
                // which reports no row count.
                synchronized (lockObj) {
                    BookDatabase database = service.database;
                    if (database == null) {
                        throw new RuntimeException("Database connection is null");
                    }
                    boolean success;
                    try {
                        database.db.execSQL("DELETE FROM current_book");
                        success = true;
                    } catch (SQLException e) {
                        BookDatabase.log.error("unsetCurrentBook() error", e);
                        success = false;
                    }
                    result.element = success;
                }
                return;
        }
    }
}
