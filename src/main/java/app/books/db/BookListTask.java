package app.books.db;

import app.library.DbTask;
import io.gitlab.solvelia.project_s.BookInfo;
import io.gitlab.solvelia.project_s.db.DBService;
import kotlin.jvm.internal.Ref;

/**
 * Kind 0 loads the library list (filters, sorting, query) into an ObjectRef; kind 1 records the
 * book the reader opened as the current book into a BooleanRef.
 */
public final class BookListTask extends DbTask {
    public final DBService service;
    public final Object result;
    public final Object[] args;
    public final int kind;

    public BookListTask(DBService service, Object result, int kind, Object... args) {
        super(kind == 1 ? "setCurrentBook" : "loadBooks");
        this.service = service;
        this.result = result;
        this.kind = kind;
        this.args = args;
    }

    @Override
    public final void execute() {
        synchronized (service.lock) {
            BookDatabase database = service.database;
            if (database == null) {
                throw new RuntimeException("Database connection is null");
            }
            if (kind == 1) {
                ((Ref.BooleanRef) result).element = database.setCurrentBook((BookInfo) args[0]);
            } else {
                ((Ref.ObjectRef) result).element = database.loadBooks((FilterList) args[0], (SortSettings) args[1], (String) args[2]);
            }
        }
    }
}
