/*
 * Looks up books by matching the key against the fingerprint column (kind 0) or the filepath
 * column (kind 1), fills in each match's details, and stores the list in the caller's ObjectRef.
 * Both paths hold the service lock for the whole lookup, so the database cannot be closed between
 * the query and the detail loading. A closed database throws before the key is checked. A null
 * list from the query is stored as is, so callers must handle null as well as an empty list.
 */
package app.books.db;

import io.gitlab.solvelia.project_s.BookInfo;
import io.gitlab.solvelia.project_s.db.DBService;

import app.common.Guards;
import kotlin.jvm.internal.Ref;
import app.library.DbTask;

import java.io.IOException;
import java.util.ArrayList;

public final class FindBooksByKeyTask extends DbTask {
    public final DBService service;
    public final Ref.ObjectRef result;
    public final String key;

    public FindBooksByKeyTask(DBService service, Ref.ObjectRef result, String key, int kind) {
        // The name follows kind: 1 reports the path lookup and any other value the fingerprint
        // lookup, which matches execute's choice for 0 and 1.
        super(kind == 1 ? "findBooksByPathName" : "findBooksByFingerprint");
        this.kind = kind;
        this.service = service;
        this.result = result;
        this.key = key;
    }

    private final void findBooksByFingerprint() throws IOException {
        DBService service = this.service;
        Ref.ObjectRef result = this.result;
        String key = this.key;
        Object lockObj = service.lock;
        synchronized (lockObj) {
            BookDatabase database = service.database;
            if (database == null) {
                throw new RuntimeException("Database connection is null");
            }
            Guards.checkNotNullParameter(key, "fingerprint");
            // The column is named by a string, so the same query helper serves both lookups; only
            // the column argument differs.
            ArrayList list = database.findBooksByColumn(key, "fingerprint");
            if (list != null) {
                // Complete the details of every found book
                for (BookInfo info : (ArrayList<BookInfo>) list) {
                    database.loadBookDetails(info);
                }
            }
            // Published only after every book is completed, while the lock is still held.
            result.element = list;
        }
    }

    private final void findBooksByPathName() throws IOException {
        DBService service = this.service;
        Ref.ObjectRef result = this.result;
        String key = this.key;
        Object lockObj = service.lock;
        synchronized (lockObj) {
            BookDatabase database = service.database;
            if (database == null) {
                throw new RuntimeException("Database connection is null");
            }
            Guards.checkNotNullParameter(key, "path");
            ArrayList list = database.findBooksByColumn(key, "filepath");
            if (list != null) {
                // Complete the details of every found book
                for (BookInfo info : (ArrayList<BookInfo>) list) {
                    database.loadBookDetails(info);
                }
            }
            result.element = list;
        }
    }

    @Override
    public final void execute() throws IOException {
        switch (this.kind) {
            case 0:
                findBooksByFingerprint();
                return;
            default:
                findBooksByPathName();
                return;
        }
    }

    /**
     * 0 selects the fingerprint lookup; every other value selects the path lookup.
     */
    public final int kind;
}
