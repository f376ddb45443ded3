/*
 * Keeps the reader's books in SQLite. Table book holds one row per file path. Authors, series,
 * genres, keywords and language are handbook rows, each a kind plus a name, linked to books
 * through book_handbook. saveBookInfo writes a book and rebuilds its links in one transaction.
 * rows reads only the book columns, and query then adds the linked details through
 * loadBookDetails. loadBooks builds the library list's WHERE and ORDER BY from filters, search
 * text and sort settings, current_book points at the open book, and OpenHelper creates the schema.
 */
package app.books.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import app.library.Logger;
import genres.FilterNode;
import genres.FilterRepository;
import io.gitlab.solvelia.project_s.BookInfo;
import io.gitlab.solvelia.project_s.FileInfo;
import io.gitlab.solvelia.project_s.db.DBService;

/**
 * The book database. A book's handbook data (authors, series, genres, keywords, language) is kept
 * as links from the book to handbook entries, so each handbook lists what the stored books hold.
 * Callers hold DBService.lock.
 */
public final class BookDatabase {
    public static final Logger log = new Logger("db.books");
    public final SQLiteDatabase db;
    public final DBService service;

    /**
     * The column order here fixes the indices read() uses, from 0 id to 12 bookmarks, so a change
     * must be made in both places.
     */
    private static final String COLUMNS = "id, filepath, filesize, filedate, fingerprint, title, series_number, status, rating, create_time, last_access_time, position, bookmarks";
    /**
     * Opens a subquery of books linked to a handbook entry; each caller appends a condition on h
     * and closes the parenthesis itself.
     */
    private static final String LINKED = "id IN (SELECT b.book_id FROM book_handbook b JOIN handbook h ON h.id = b.handbook_id WHERE ";
    /** Filter category of each FilterField; categories 0-4 are also the handbook kinds. */
    private static final int[] CATEGORY = {0, 0, 1, 1, 2, 3, 3, 4, 5, 6};

    public BookDatabase(SQLiteDatabase db, DBService service) {
        this.db = db;
        this.service = service;
    }

    public void close() {
        db.close();
    }

    /** Entries of the handbook that stored books refer to, by name. */
    public HandbookEntryList loadHandbook(HandbookType type) {
        // Both genre types have kind 2, so both get a tree list.
        HandbookEntryList list = new HandbookEntryList(type.kind == 2);
        // The join with DISTINCT lists an entry once, and only while at least one book links to
        // it; entries left without links are not shown.
        try (Cursor c = db.rawQuery("SELECT DISTINCT h.id, h.name FROM handbook h JOIN book_handbook b ON b.handbook_id = h.id"
                + " WHERE h.kind = ? ORDER BY h.name", new String[]{String.valueOf(type.kind)})) {
            while (c.moveToNext()) {
                // Genres: the tree's by their tree id (referenced), the others by database id (unsupported).
                FilterNode node = type.kind == 2 ? FilterRepository.get(service).byCode.get(c.getString(1)) : null;
                // Other kinds have node null and so are all kept; for genres,
                // HandbookReferencedGenre keeps names found in the tree's byCode map and
                // HandbookUnsupportedGenres keeps the rest.
                if (type == HandbookType.HandbookReferencedGenre ? node != null : node == null) {
                    list.addEntry(node != null ? node.id : c.getLong(0), c.getString(1));
                }
            }
        }
        return list;
    }

    /**
     * Reads a row in COLUMNS order; bookmarks are stored as one text joined by newlines (see
     * saveBookInfo), and null or empty text gives no bookmarks.
     */
    private static void read(Cursor c, BookInfo book) {
        FileInfo file = book.getFileInfo();
        book.id = c.getLong(0);
        file.pathName = c.getString(1);
        file.size = c.getLong(2);
        file.lastModified = c.getLong(3);
        file.fingerprint = c.getString(4);
        book.title = c.getString(5);
        book.seriesNumber = c.getInt(6);
        book.status = c.getInt(7);
        book.rating = c.getInt(8);
        book.createTime = c.getLong(9);
        book.lastAccessTime = c.getLong(10);
        book.position = c.getString(11);
        String bookmarks = c.getString(12);
        // Clearing first means a reused BookInfo does not keep bookmarks from an earlier read.
        book.bookmarks.clear();
        if (bookmarks != null && !bookmarks.isEmpty()) {
            book.bookmarks.addAll(Arrays.asList(bookmarks.split("\n")));
        }
    }

    /** The books of a query on table book, without their details. */
    private ArrayList<BookInfo> rows(String rest, String[] args) {
        ArrayList<BookInfo> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT " + COLUMNS + " FROM book " + rest, args)) {
            while (c.moveToNext()) {
                // The FileInfo is created from the path column, and read then sets the rest of the
                // fields.
                BookInfo book = new BookInfo(new FileInfo(c.getString(1)));
                read(c, book);
                list.add(book);
            }
        }
        return list;
    }

    /** The books of a query on table book, their details loaded. */
    private ArrayList<BookInfo> query(String rest, String[] args) {
        ArrayList<BookInfo> list = rows(rest, args);
        for (BookInfo book : list) {
            loadBookDetails(book);
        }
        return list;
    }

    /** Fills book from the row where column equals value; false when there is none. */
    public boolean findBy(BookInfo book, String column, String value) {
        // column goes into the SQL text as given, value is bound, and only the first matching row
        // is read.
        try (Cursor c = db.rawQuery("SELECT " + COLUMNS + " FROM book WHERE " + column + " = ?", new String[]{value})) {
            if (!c.moveToFirst()) {
                return false;
            }
            read(c, book);
            return true;
        }
    }

    /**
     * Resets the handbook fields, then refills them from the book's links in insertion order
     * (rowid), so authors come back in the order saveBookInfo linked them. Series and language are
     * overwritten by each such link, and any kind above 3 lands in language.
     */
    public void loadBookDetails(BookInfo book) {
        book.authors.clear();
        book.genres.clear();
        book.keywords.clear();
        book.series = null;
        book.language = null;
        try (Cursor c = db.rawQuery("SELECT h.kind, h.name FROM book_handbook b JOIN handbook h ON h.id = b.handbook_id"
                + " WHERE b.book_id = ? ORDER BY b.rowid", new String[]{String.valueOf(book.id)})) {
            while (c.moveToNext()) {
                switch (c.getInt(0)) {
                    case 0: book.authors.add(c.getString(1)); break;
                    case 1: book.series = c.getString(1); break;
                    case 2: book.genres.add(c.getString(1)); break;
                    case 3: book.keywords.add(c.getString(1)); break;
                    default: book.language = c.getString(1);
                }
            }
        }
    }

    /**
     * AUTOINCREMENT ids start at 1, so 0 means no stored book has this path.
     */
    private long idOf(BookInfo book) {
        try (Cursor c = db.rawQuery("SELECT id FROM book WHERE filepath = ?", new String[]{book.getFileInfo().getPathNameWA()})) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    /**
     * A null name adds nothing. Because the handbook insert ignores a conflict on (kind, name),
     * the INSERT...SELECT below finds exactly one row whether it was new or old. A name repeated
     * in the book's list gives two links to the same entry.
     */
    private void link(long bookId, int kind, String name) {
        if (name == null) {
            return;
        }
        ContentValues v = new ContentValues();
        v.put("kind", kind);
        v.put("name", name);
        db.insertWithOnConflict("handbook", null, v, SQLiteDatabase.CONFLICT_IGNORE);
        db.execSQL("INSERT INTO book_handbook (book_id, handbook_id) SELECT ?, id FROM handbook WHERE kind = ? AND name = ?",
                new Object[]{bookId, kind, name});
    }

    /** Inserts or updates the book (by file path) with its handbook links. */
    public boolean saveBookInfo(BookInfo book) {
        FileInfo file = book.getFileInfo();
        ContentValues v = new ContentValues();
        v.put("filepath", file.getPathNameWA());
        v.put("filesize", file.size);
        v.put("filedate", file.lastModified);
        v.put("fingerprint", file.fingerprint);
        v.put("title", book.title);
        v.put("series_number", book.seriesNumber);
        v.put("status", book.status);
        v.put("rating", book.rating);
        // A createTime of 0 is replaced by the current time, and the stored value is copied back
        // to the book below.
        v.put("create_time", book.createTime != 0 ? book.createTime : System.currentTimeMillis());
        v.put("last_access_time", book.lastAccessTime);
        v.put("position", book.position);
        v.put("bookmarks", String.join("\n", book.bookmarks));
        db.beginTransaction();
        try {
            // The lookup by path runs inside the transaction, making insert-or-update one step; an
            // update drops all old links, and the lines below relink from the book's current
            // lists.
            long id = idOf(book);
            if (id == 0) {
                id = db.insertOrThrow("book", null, v);
            } else {
                db.update("book", v, "id = ?", new String[]{String.valueOf(id)});
                db.delete("book_handbook", "book_id = ?", new String[]{String.valueOf(id)});
            }
            book.id = id;
            book.createTime = v.getAsLong("create_time");
            for (String author : book.authors) link(id, 0, author);
            link(id, 1, book.series);
            for (String genre : book.genres) link(id, 2, genre);
            for (String keyword : book.keywords) link(id, 3, keyword);
            link(id, 4, book.language);
            db.setTransactionSuccessful();
            return true;
        } catch (SQLException e) {
            log.error("saveBookInfo() error", e);
            return false;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns a Boolean as Object, true when a row with this path was updated; the cover is not in
     * COLUMNS, so book reads never load it.
     */
    public Object saveBookCoverData(BookInfo book, byte[] data) {
        ContentValues v = new ContentValues();
        v.put("cover", data);
        return db.update("book", v, "filepath = ?", new String[]{book.getFileInfo().getPathNameWA()}) > 0;
    }

    public Object getBookCoverData(BookInfo book) {
        try (Cursor c = db.rawQuery("SELECT cover FROM book WHERE filepath = ?", new String[]{book.getFileInfo().getPathNameWA()})) {
            return c.moveToFirst() ? c.getBlob(0) : null;
        }
    }

    /** The removed book, or null when it was not stored. */
    public BookInfo removeBookInfo(BookInfo book) {
        // For a book that is not stored, idOf gives 0, the deletes match no row, and null is
        // returned.
        String[] id = {String.valueOf(idOf(book))};
        db.delete("book_handbook", "book_id = ?", id);
        db.delete("current_book", "book_id = ?", id);
        return db.delete("book", "id = ?", id) > 0 ? book : null;
    }

    /**
     * A value of 0 drops the book from loadRecentBooks, which keeps only times above 0.
     */
    public Object removeBookFromRecent(BookInfo book) {
        ContentValues v = new ContentValues();
        v.put("last_access_time", 0);
        return db.update("book", v, "filepath = ?", new String[]{book.getFileInfo().getPathNameWA()}) > 0;
    }

    /** Without details: FindBooksByKeyTask loads them. */
    public ArrayList<BookInfo> findBooksByColumn(String value, String column) {
        return rows("WHERE " + column + " = ?", new String[]{value});
    }

    /** Stored books with the same file path or fingerprint as book. */
    public ArrayList<BookInfo> findBooks(BookInfo book) {
        FileInfo file = book.getFileInfo();
        // Android's selection args may not hold null, so a missing fingerprint is passed as empty
        // text.
        return query("WHERE filepath = ? OR fingerprint = ?",
                new String[]{file.getPathNameWA(), file.fingerprint != null ? file.fingerprint : ""});
    }

    public BookInfo getCurrentBook() {
        // getCurrentBook returns null when current_book is empty.
        ArrayList<BookInfo> list = query("WHERE id = (SELECT book_id FROM current_book)", null);
        return list.isEmpty() ? null : list.get(0);
    }

    /** Records the stored book the reader opened as the current and most recently opened one. */
    public boolean setCurrentBook(BookInfo book) {
        long id = idOf(book);
        if (id == 0) {
            return false;
        }
        book.lastAccessTime = System.currentTimeMillis();
        db.execSQL("UPDATE book SET last_access_time = ? WHERE id = ?", new Object[]{book.lastAccessTime, id});
        // Emptying the table first keeps current_book to a single row, which the scalar subquery
        // in getCurrentBook relies on.
        db.execSQL("DELETE FROM current_book");
        db.execSQL("INSERT INTO current_book (book_id) VALUES (?)", new Object[]{id});
        return true;
    }

    public ArrayList<BookInfo> loadRecentBooks() {
        return query("WHERE last_access_time > 0 ORDER BY last_access_time DESC", null);
    }

    /**
     * The library list: books that match each filter category (the entries of one category are
     * alternatives) and the query (in title or author name), in the given order.
     */
    public ArrayList<BookInfo> loadBooks(FilterList filters, SortSettings sort, String query) {
        // Starting with "WHERE 1" lets every later condition begin with AND.
        StringBuilder sql = new StringBuilder("WHERE 1");
        ArrayList<String> args = new ArrayList<>();
        ArrayList<FilterEntry> entries = new ArrayList<FilterEntry>(filters);
        // Sorting by category groups the entries so one category's entries are joined by OR, and
        // the stable sort keeps their order. Filters AuthorText "tol", AuthorId 5 and Status 2
        // become WHERE 1 AND (author name LIKE OR handbook_id = 5) AND (status = 2).
        entries.sort(Comparator.comparingInt(e -> CATEGORY[e.filterField.ordinal()]));
        int last = -1;
        for (FilterEntry e : entries) {
            int category = CATEGORY[e.filterField.ordinal()];
            // The first entry opens a group, an entry of the same category adds OR, and a new
            // category closes the group and opens another; the last group is closed after the
            // loop.
            sql.append(category == last ? " OR " : last < 0 ? " AND (" : ") AND (");
            last = category;
            switch (e.filterField) {
                case Status: sql.append("status = ?"); break;
                case Rating: sql.append("rating = ?"); break;
                case AuthorText: case SeriesText: case KeywordText: case LanguageText:
                    // The category number doubles as the handbook kind: 0 author, 1 series, 3
                    // keyword, 4 language. The value matches as a substring.
                    sql.append(LINKED).append("h.kind = ").append(category).append(" AND h.name LIKE ?)");
                    args.add("%" + e.filterValue + "%");
                    // continue skips the shared args.add below, because these cases have added
                    // their own argument.
                    continue;
                case GenreId: // a tree id, or a genre the tree lacks by database id + 1000000
                    // For example, "1000042" becomes handbook_id 42, while "42" is looked up in
                    // the tree and matched by the genre's code against handbook names.
                    long genre = Long.parseLong(e.filterValue);
                    if (genre < 1000000) {
                        sql.append(LINKED).append("h.kind = 2 AND h.name = ?)");
                        args.add(FilterRepository.get(service).byId.get((int) genre).code);
                        continue;
                    }
                    sql.append("id IN (SELECT book_id FROM book_handbook WHERE handbook_id = ?)");
                    args.add(String.valueOf(genre - 1000000));
                    continue;
                // AuthorId, SeriesId and KeywordId carry a handbook database id.
                default: sql.append("id IN (SELECT book_id FROM book_handbook WHERE handbook_id = ?)");
            }
            args.add(e.filterValue);
        }
        if (last >= 0) {
            sql.append(")");
        }
        if (query != null && !query.isEmpty()) {
            // The search text matches a title or an author name as a substring, so the same
            // pattern fills both placeholders.
            sql.append(" AND (title LIKE ? OR ").append(LINKED).append("h.kind = 0 AND h.name LIKE ?))");
            args.add("%" + query + "%");
            args.add("%" + query + "%");
        }
        String order;
        // Time and rating sorts default to newest or highest first; reverse flips any sort through
        // desc != reverse. SortFavorites gives rating DESC, or rating ascending when reversed.
        boolean desc = true;
        switch (sort.type) {
            case SortByAuthor:
                // A book's author key is its alphabetically first author; books without authors
                // get NULL, which SQLite sorts first in ascending order.
                order = "(SELECT MIN(h.name) FROM book_handbook b JOIN handbook h ON h.id = b.handbook_id WHERE b.book_id = book.id AND h.kind = 0)";
                desc = false;
                break;
            case SortByRecentlyOpened: order = "last_access_time"; break;
            case SortByRecentlyAdded: order = "create_time"; break;
            case SortFavorites: order = "rating"; break;
            default: order = "id"; desc = false;
        }
        // title as the second key orders books with equal sort keys.
        sql.append(" ORDER BY ").append(order).append(desc != sort.reverse ? " DESC" : "").append(", title");
        return query(sql.toString(), args.toArray(new String[0]));
    }

    public ArrayList<SearchHistoryItem> loadBookSearchHistory() {
        ArrayList<SearchHistoryItem> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT timestamp, query FROM book_search_history ORDER BY timestamp DESC", null)) {
            while (c.moveToNext()) {
                list.add(new SearchHistoryItem(c.getLong(0), c.getString(1)));
            }
        }
        return list;
    }

    public ArrayList<SearchHistoryItem> loadTextSearchHistory() {
        ArrayList<SearchHistoryItem> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT timestamp, query, case_sensitive, whole_words FROM text_search_history ORDER BY timestamp DESC", null)) {
            while (c.moveToNext()) {
                // The flags are stored as integers, and any nonzero value reads as true.
                list.add(new SearchHistoryItem(c.getLong(0), c.getString(1), c.getInt(2) != 0, c.getInt(3) != 0));
            }
        }
        return list;
    }

    public boolean saveBookSearchHistoryItem(SearchHistoryItem item) {
        ContentValues v = new ContentValues();
        v.put("timestamp", item.timeStamp);
        v.put("query", item.searchQuery);
        // insert returns -1 on failure, so true means the row was added.
        return db.insert("book_search_history", null, v) != -1;
    }

    public boolean saveTextSearchHistoryItem(SearchHistoryItem item) {
        ContentValues v = new ContentValues();
        v.put("timestamp", item.timeStamp);
        v.put("query", item.searchQuery);
        v.put("case_sensitive", item.caseSensitive);
        v.put("whole_words", item.wholeWords);
        return db.insert("text_search_history", null, v) != -1;
    }

    /** Creates the schema of the book database. */
    public static final class OpenHelper extends SQLiteOpenHelper {
        public OpenHelper(Context context) {
            // The schema is version 1 in the file books.db.
            super(context, "books.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // UNIQUE filepath makes the path a book's identity for idOf, findBy and the cover
            // methods.
            db.execSQL("CREATE TABLE book (id INTEGER PRIMARY KEY AUTOINCREMENT, filepath TEXT NOT NULL UNIQUE, filesize INTEGER,"
                    + " filedate INTEGER, fingerprint TEXT, title TEXT, series_number INTEGER, status INTEGER, rating INTEGER,"
                    + " create_time INTEGER, last_access_time INTEGER, position TEXT, bookmarks TEXT, cover BLOB)");
            // The UNIQUE (kind, name) constraint is what link's CONFLICT_IGNORE relies on to keep
            // one entry per name within a kind.
            db.execSQL("CREATE TABLE handbook (id INTEGER PRIMARY KEY AUTOINCREMENT, kind INTEGER, name TEXT, UNIQUE (kind, name))");
            // This table has no key; a book's links are removed by book_id in saveBookInfo and
            // removeBookInfo.
            db.execSQL("CREATE TABLE book_handbook (book_id INTEGER, handbook_id INTEGER)");
            db.execSQL("CREATE TABLE current_book (book_id INTEGER)");
            db.execSQL("CREATE TABLE book_search_history (timestamp INTEGER, query TEXT)");
            db.execSQL("CREATE TABLE text_search_history (timestamp INTEGER, query TEXT, case_sensitive INTEGER, whole_words INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
