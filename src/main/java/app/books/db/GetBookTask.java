/*
 * Runs one book-centred query against the shared database under the service lock. Kind 0 stores
 * the result of findBooks for the given book, and any other kind stores its cover data. The result
 * goes into the caller's ObjectRef. A closed database throws before anything is stored, leaving
 * the holder's previous value in place.
 */
package app.books.db;

import kotlin.jvm.internal.Ref;
import app.library.DbTask;

import io.gitlab.solvelia.project_s.BookInfo;
import io.gitlab.solvelia.project_s.db.DBService;

import java.io.IOException;

public final class GetBookTask extends DbTask {
    public final DBService service;
    public final BookInfo book;
    public final Ref.ObjectRef result;
    public final int kind;

    public GetBookTask(DBService service, Ref.ObjectRef result, BookInfo book, int kind) {
        // Kind 1 is reported as the cover lookup, and any other value as findBooks.
        super(kind == 1 ? "getBookCoverData" : "findBooks");
        this.kind = kind;
        this.service = service;
        this.result = result;
        this.book = book;
    }

    private final void findBooks() throws IOException {
        DBService service = this.service;
        Ref.ObjectRef result = this.result;
        BookInfo book = this.book;
        Object lockObj = service.lock;
        synchronized (lockObj) {
            BookDatabase database = service.database;
            if (database == null) {
                throw new RuntimeException("Database connection is null");
            }
            // Whatever findBooks returns, null included, replaces the holder's value.
            result.element = database.findBooks(book);
        }
    }

    @Override
    public final void execute() throws IOException {
        switch (this.kind) {
            case 0:
                findBooks();
                return;
            default:
                DBService service = this.service;
                Ref.ObjectRef result = this.result;
                BookInfo book = this.book;
                Object lockObj = service.lock;
                synchronized (lockObj) {
                    BookDatabase database = service.database;
                    if (database == null) {
                        throw new RuntimeException("Database connection is null");
                    }
                    // Cover data is read inside the lock, so a concurrent close cannot run during
                    // the query.
                    result.element = database.getBookCoverData(book);
                }
                return;
        }
    }
}
