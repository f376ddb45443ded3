/*
 * Each public request makes a fresh Ref holder and builds a database task that fills it. It passes
 * the holder and the callback to run(), which queues the task on one HandlerThread and then posts
 * a CallbackRunnable that hands the holder's value to the callback on the caller's Handler. One
 * thread drains the queue in order, so tasks run one at a time in call order: the task queued in
 * onCreate comes first and the one queued in onDestroy comes last. Batch requests queue two tasks
 * back to back that share one holder, and they rely on that order.
 */
package io.gitlab.solvelia.project_s.db;

import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.HashMap;

import app.books.db.BookDatabase;
import app.books.db.BookListTask;
import app.books.db.BookServiceTask;
import app.books.db.BooleanCallback;
import app.books.db.CallbackRunnable;
import app.books.db.ClearHistoryTask;
import app.books.db.CollectionCallback;
import app.books.db.DatabaseBinder;
import app.books.db.DatabaseTask;
import app.books.db.FilterList;
import app.books.db.FindBooksByKeyTask;
import app.books.db.GetBookTask;
import app.books.db.HandbookType;
import app.books.db.LoadHistoryTask;
import app.books.db.MapCallback;
import app.books.db.MultiBookInfoTask;
import app.books.db.MultiBookResultTask;
import app.books.db.ObjectCallback;
import app.books.db.ResultCallback;
import app.books.db.SearchHistoryItem;
import app.books.db.SearchHistoryTask;
import app.books.db.SortSettings;
import app.library.DbTask;
import app.library.Logger;
import app.library.ServiceHandle;
import io.gitlab.solvelia.project_s.BookInfo;
import io.gitlab.solvelia.project_s.FileInfo;
import kotlin.jvm.internal.Ref;

/**
 * The bound service that owns the book database. Each task runs in turn on the service's worker
 * thread under lock; its result is then delivered on the caller's Handler (null, or false, when
 * the task failed, e.g. with the database closed).
 */
public final class DBService extends ServiceHandle {
    public static final Logger log = new Logger("db");
    public final Object lock = new Object();
    public BookDatabase database;
    public SQLiteOpenHelper openHelper;
    private HandlerThread thread;
    /**
     * This is the Handler on the worker thread's looper. It stays null until onCreate, so run()
     * must not be called before onCreate.
     */
    private Handler worker;

    @Override
    public void onCreate() {
        super.onCreate();
        openHelper = new BookDatabase.OpenHelper(this);
        thread = new HandlerThread("DBService");
        thread.start();
        worker = new Handler(thread.getLooper());
        // It is posted first on the new queue, so this DatabaseTask runs before any task a client
        // queues later.
        run(new DatabaseTask(this, 1), null, null);
    }

    @Override
    public void onDestroy() {
        // This is queued before quitSafely(), which still runs the messages already queued. So
        // this DatabaseTask runs after every earlier task and before the thread ends.
        run(new DatabaseTask(this, 0), null, null);
        thread.quitSafely();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DatabaseBinder(this);
    }

    /** Runs task on the worker thread, then posts result (if any) on handler. */
    public void run(DbTask task, Handler handler, Runnable result) {
        worker.post(() -> {
            try {
                task.execute();
            } catch (Exception e) {
                log.error(task.name + " failed", e);
            }
            // A failing task is only logged, and the result runnable is still posted. So the
            // callback still gets whatever the holder holds: null from a fresh ObjectRef, or false
            // from a fresh BooleanRef.
            if (result != null) {
                post(handler, result);
            }
        });
    }

    /**
     * kind tells CallbackRunnable which callback type gets the holder. The callers here pass 0
     * with ResultCallback, 1 with ObjectCallback and 3 with CollectionCallback, and bool() passes
     * 2 with BooleanCallback.
     */
    private void one(DbTask task, Ref.ObjectRef r, Handler handler, Object callback, int kind) {
        run(task, handler, new CallbackRunnable(callback, r, kind));
    }

    private void bool(DbTask task, Ref.BooleanRef r, Handler handler, BooleanCallback callback) {
        run(task, handler, new CallbackRunnable(callback, r, 2));
    }

    /**
     * Queues two tasks that share holder r: MultiBookInfoTask fills it for the given mode, then
     * MultiBookResultTask delivers it to the callback on the handler. Neither task has a posted
     * result of its own. The single worker thread makes the second task run after the first has
     * written r.
     */
    private void multi(ArrayList<BookInfo> books, int mode, Handler handler, MapCallback callback) {
        Ref.ObjectRef r = new Ref.ObjectRef();
        run(new MultiBookInfoTask(this, books, r, mode), null, null);
        // Mode 2 (saveMultipleBookInfo) uses result kind 2, and modes 0 and 1 use kind 0.
        run(new MultiBookResultTask(this, handler, callback, r, mode == 2 ? 2 : 0), null, null);
    }

    public void getHandbook(HandbookType type, Handler handler, ResultCallback callback) {
        // Each request has its own holder, so requests that are queued at the same time never
        // overwrite each other's results.
        Ref.ObjectRef r = new Ref.ObjectRef();
        one(new BookServiceTask(this, r, type), r, handler, callback, 0);
    }

    /** Delivers the stored BookInfo of the file (found by its path), or null. */
    public void loadBookInfo(FileInfo fileInfo, Handler handler, ObjectCallback callback) {
        Ref.ObjectRef r = new Ref.ObjectRef();
        one(new BookServiceTask(this, r, fileInfo), r, handler, callback, 1);
    }

    public void saveBookInfo(BookInfo book, Handler handler, BooleanCallback callback) {
        // The holder starts false and stays false if the task throws before setting it.
        Ref.BooleanRef r = new Ref.BooleanRef();
        bool(new BookServiceTask(this, r, book), r, handler, callback);
    }

    /** Delivers a map from each book to whether its info was saved. */
    public void saveMultipleBookInfo(ArrayList<BookInfo> books, Handler handler, MapCallback callback) {
        multi(books, 2, handler, callback);
    }

    /** Delivers a map from each book to whether it was removed. */
    public void removeMultipleBookInfo(ArrayList<BookInfo> books, Handler handler, MapCallback callback) {
        multi(books, 0, handler, callback);
    }

    public void removeMultipleBooksFromRecent(ArrayList<BookInfo> books, Handler handler, MapCallback callback) {
        multi(books, 1, handler, callback);
    }

    public void saveMultipleBookCoverData(HashMap<BookInfo, byte[]> covers, Handler handler, MapCallback callback) {
        Ref.ObjectRef r = new Ref.ObjectRef();
        // This follows the same two-step pattern as multi(): the cover task fills r, then
        // MultiBookResultTask delivers it with result kind 1.
        run(new BookServiceTask(this, covers, r), null, null);
        run(new MultiBookResultTask(this, handler, callback, r, 1), null, null);
    }

    public void getBookCoverData(BookInfo book, Handler handler, ObjectCallback callback) {
        Ref.ObjectRef r = new Ref.ObjectRef();
        // GetBookTask serves both this call (mode 1) and findBooks (mode 0), and the mode alone
        // selects what it does.
        one(new GetBookTask(this, r, book, 1), r, handler, callback, 1);
    }

    /** Books with the same file path or fingerprint as book. */
    public void findBooks(BookInfo book, Handler handler, CollectionCallback callback) {
        Ref.ObjectRef r = new Ref.ObjectRef();
        one(new GetBookTask(this, r, book, 0), r, handler, callback, 3);
    }

    public void findBooksByFingerprint(String fingerprint, Handler handler, CollectionCallback callback) {
        Ref.ObjectRef r = new Ref.ObjectRef();
        // The same FindBooksByKeyTask serves findBooksByPathName with mode 1; mode 0 here goes
        // with a fingerprint key.
        one(new FindBooksByKeyTask(this, r, fingerprint, 0), r, handler, callback, 3);
    }

    public void findBooksByPathName(String path, Handler handler, CollectionCallback callback) {
        Ref.ObjectRef r = new Ref.ObjectRef();
        one(new FindBooksByKeyTask(this, r, path, 1), r, handler, callback, 3);
    }

    /** The library list: books matching every filter category and the query (title or author), sorted. */
    public void loadBooks(FilterList filters, SortSettings sort, String query, Handler handler, CollectionCallback callback) {
        Ref.ObjectRef r = new Ref.ObjectRef();
        // BookListTask mode 0 builds the list, and setCurrentBook uses the same class with mode 1.
        one(new BookListTask(this, r, 0, filters, sort, query), r, handler, callback, 3);
    }

    public void loadRecentBooks(Handler handler, CollectionCallback callback) {
        Ref.ObjectRef r = new Ref.ObjectRef();
        // The LoadHistoryTask modes used in this class are 0 for the current book, 1 for book
        // search history, 2 for recent books and 3 for text search history.
        one(new LoadHistoryTask(this, r, 2), r, handler, callback, 3);
    }

    /** The reader calls this on each page of an open book: it becomes the current and most recent book. */
    public void setCurrentBook(BookInfo book, Handler handler, BooleanCallback callback) {
        Ref.BooleanRef r = new Ref.BooleanRef();
        bool(new BookListTask(this, r, 1, book), r, handler, callback);
    }

    public void getCurrentBook(Handler handler, ObjectCallback callback) {
        Ref.ObjectRef r = new Ref.ObjectRef();
        one(new LoadHistoryTask(this, r, 0), r, handler, callback, 1);
    }

    public void unsetCurrentBook(Handler handler, BooleanCallback callback) {
        Ref.BooleanRef r = new Ref.BooleanRef();
        // The ClearHistoryTask modes used here are 0 for book search history, 1 for text search
        // history and 2 for the current book.
        bool(new ClearHistoryTask(this, r, 2), r, handler, callback);
    }

    public void loadBookSearchHistory(Handler handler, CollectionCallback callback) {
        Ref.ObjectRef r = new Ref.ObjectRef();
        one(new LoadHistoryTask(this, r, 1), r, handler, callback, 3);
    }

    public void saveBookSearchHistoryItem(SearchHistoryItem item, Handler handler, BooleanCallback callback) {
        Ref.BooleanRef r = new Ref.BooleanRef();
        // The SearchHistoryTask modes used here are 0 to remove a book search entry, 1 to save one
        // and 2 to save a text search entry.
        bool(new SearchHistoryTask(this, r, item, 1), r, handler, callback);
    }

    /** Removes the book search history entries with item's timestamp. */
    public void removeBookSearchHistoryItem(SearchHistoryItem item, Handler handler, BooleanCallback callback) {
        Ref.BooleanRef r = new Ref.BooleanRef();
        bool(new SearchHistoryTask(this, r, item, 0), r, handler, callback);
    }

    public void clearBookSearchHistory(Handler handler, BooleanCallback callback) {
        Ref.BooleanRef r = new Ref.BooleanRef();
        bool(new ClearHistoryTask(this, r, 0), r, handler, callback);
    }

    public void loadTextSearchHistory(Handler handler, CollectionCallback callback) {
        Ref.ObjectRef r = new Ref.ObjectRef();
        one(new LoadHistoryTask(this, r, 3), r, handler, callback, 3);
    }

    public void saveTextSearchHistoryItem(SearchHistoryItem item, Handler handler, BooleanCallback callback) {
        Ref.BooleanRef r = new Ref.BooleanRef();
        bool(new SearchHistoryTask(this, r, item, 2), r, handler, callback);
    }

    public void clearTextSearchHistory(Handler handler, BooleanCallback callback) {
        Ref.BooleanRef r = new Ref.BooleanRef();
        bool(new ClearHistoryTask(this, r, 1), r, handler, callback);
    }
}
