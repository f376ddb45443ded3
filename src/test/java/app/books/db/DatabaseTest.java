/*
 * Tests the app's book database service against real SQLite under Robolectric, starting from the
 * app launch. Each test gets the service, handler and dispatcher from the launched LibraryActivity
 * and calls service methods through the call helper. The helper hands a Box as the callback and
 * pumps the main looper until a result arrives. The tests cover saving, loading, finding and
 * removing books, handbooks, filtered and sorted lists, covers, current and recent books, search
 * histories, and the behaviour after the connection is closed.
 */
package app.books.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import io.gitlab.solvelia.project_s.BookInfo;
import io.gitlab.solvelia.project_s.FileInfo;
import io.gitlab.solvelia.project_s.LibraryActivity;
import io.gitlab.solvelia.project_s.StartTest;
import io.gitlab.solvelia.project_s.db.DBService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import kotlin.jvm.internal.Ref;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The book database service, bound by the app's start, on real SQLite. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {
    /**
     * All three are read from the activity's dispatcher in launch, before any test runs.
     */
    private DBService service;
    private Handler handler;
    private MainDispatcher dispatcher;

    /** Receives any one result of the service. */
    static final class Box implements ObjectCallback, CollectionCallback, BooleanCallback, MapCallback, ResultCallback {
        /**
         * Any single delivered result ends up here, whatever callback interface the service used.
         */
        Object value;
        /**
         * Set separately from value, because a delivered null or false is still a result.
         */
        boolean done;
        public void deliver(Object r) { value = r; done = true; }
        public void deliver(Collection r) { value = r; done = true; }
        public void deliver(boolean r) { value = r; done = true; }
        public void deliver(Map r) { value = r; done = true; }
        public void deliver(HandbookEntryList r) { value = r; done = true; }
    }

    /**
     * The operation receives the Box as its callback; the service replies on handler, so the main
     * looper must be pumped for the delivery to run.
     */
    private Object call(Consumer<Box> op) throws InterruptedException {
        Box box = new Box();
        op.accept(box);
        // Up to 2000 rounds of 5 ms each, so a result gets about 10 seconds before the assertion
        // fails.
        for (int i = 0; i < 2000 && !box.done; i++) {
            Thread.sleep(5);
            // Runs the messages posted to the main looper, which is where handler delivers
            // results.
            ShadowLooper.idleMainLooper();
        }
        assertTrue("result delivered", box.done);
        return box.value;
    }

    /**
     * Every book shares series "Cycle", keyword "sea" and language "en", so those handbooks list
     * one name each; the fingerprint "fp-" + title is what findBooksByFingerprint later searches.
     */
    private static BookInfo book(String path, String title, String author, String genre, int rating) {
        FileInfo file = new FileInfo(path);
        file.fingerprint = "fp-" + title;
        BookInfo book = new BookInfo(file);
        book.title = title;
        book.authors.add(author);
        book.series = "Cycle";
        book.genres.add(genre);
        book.keywords.add("sea");
        book.language = "en";
        book.rating = rating;
        return book;
    }

    private List<String> names(HandbookType type) throws InterruptedException {
        List<String> names = new ArrayList<>();
        // Goes through dispatcher.dispatch, the way screens reach the binder, and the result is
        // read as a HandbookEntryList.
        Object list = call(b -> dispatcher.dispatch(binder -> binder.requestHandbook(type, b)));
        for (HandbookEntry entry : (HandbookEntryList) list) names.add(entry.name);
        return names;
    }

    private ActivityScenario<Activity> scenario;

    @After
    public void close() {
        scenario.close();
    }

    @Before
    public void launch() {
        // StartTest.launch starts the app, and the activity's dispatcher has already been bound
        // when onActivity runs.
        scenario = StartTest.launch();
        scenario.onActivity(a -> dispatcher = ((LibraryActivity) a).dispatcher);
        service = dispatcher.binder.service;
        handler = dispatcher.binder.handler;
    }

    @Test
    public void booksStoredFoundAndRemoved() throws Exception {
        BookInfo a = book("/books/a.fb2", "Alpha", "Zed Writer", "sf", 5);
        BookInfo b = book("/books/b.fb2", "Beta", "Ann Author", "adventure", 3);
        // Saving a single book delivers a boolean.
        assertEquals(true, call(x -> service.saveBookInfo(a, handler, x)));
        // Saving several delivers a map from each book to its own success flag.
        Map saved = (Map) call(x -> service.saveMultipleBookInfo(new ArrayList<>(Arrays.asList(b)), handler, x));
        assertEquals(true, saved.get(b));

        BookInfo loaded = (BookInfo) call(x -> service.loadBookInfo(new FileInfo("/books/a.fb2"), handler, x));
        assertEquals("Alpha", loaded.title);
        assertEquals(Arrays.asList("Zed Writer"), loaded.authors);
        assertEquals("Cycle", loaded.series);
        assertEquals("en", loaded.language);
        // A path with no stored book delivers null, not an empty BookInfo.
        assertNull(call(x -> service.loadBookInfo(new FileInfo("/books/none.fb2"), handler, x)));
        BookInfo byPath = ((List<BookInfo>) call(x -> service.findBooksByPathName("/books/b.fb2", handler, x))).get(0);
        assertEquals(Arrays.asList("adventure"), byPath.genres);
        assertEquals("Alpha", ((List<BookInfo>) call(x -> service.findBooksByFingerprint("fp-Alpha", handler, x))).get(0).title);
        // Searching by b's own data finds exactly one book.
        assertEquals(1, ((List) call(x -> service.findBooks(b, handler, x))).size());

        // handbooks list what the stored books hold, through the dispatcher as the screens reach it
        assertEquals(Arrays.asList("Ann Author", "Zed Writer"), names(HandbookType.HandbookAuthor));
        // Names come back sorted: "Ann Author" precedes "Zed Writer" although Alpha was saved
        // first.
        assertEquals(Arrays.asList("adventure", "sf"), names(HandbookType.HandbookReferencedGenre));
        assertEquals(Arrays.asList("sea"), names(HandbookType.HandbookKeywords));
        assertEquals(Arrays.asList("en"), names(HandbookType.HandbookLanguage));
        assertEquals(Arrays.asList("Cycle"), names(HandbookType.HandbookSeries));

        // the library list: filters of one kind are alternatives, the order follows the sorting
        FilterList filters = new FilterList();
        // AuthorText "writer" matches Zed Writer (Alpha), and AuthorId matches Ann Author (Beta);
        // both are one kind, so either matches.
        filters.add(new FilterEntry(FilterField.AuthorText, "writer"));
        filters.add(new FilterEntry(FilterField.AuthorId, String.valueOf(authorId("Ann Author"))));
        List<BookInfo> list = (List<BookInfo>) call(x -> service.loadBooks(filters, new SortSettings(SortOrder.SortByAuthor, false), "", handler, x));
        // Both books pass, and by author Ann precedes Zed, giving Beta then Alpha.
        assertEquals(Arrays.asList("Beta", "Alpha"), titles(list));
        // Favourites reversed puts the lower rating first: Beta (3) before Alpha (5).
        list = (List<BookInfo>) call(x -> service.loadBooks(new FilterList(), new SortSettings(SortOrder.SortFavorites, true), "", handler, x));
        assertEquals(Arrays.asList("Beta", "Alpha"), titles(list));
        // A rating filter is a different kind, so it must hold as well; only Alpha has rating 5.
        filters.add(new FilterEntry(FilterField.Rating, "5"));
        list = (List<BookInfo>) call(x -> service.loadBooks(filters, new SortSettings(SortOrder.SortByAuthor, false), "", handler, x));
        assertEquals(Arrays.asList("Alpha"), titles(list));
        // With no filters, the query "ann" leaves only Beta, whose only text containing those
        // letters, ignoring case, is its author.
        list = (List<BookInfo>) call(x -> service.loadBooks(new FilterList(), new SortSettings(SortOrder.SortByAuthor, true), "ann", handler, x));
        assertEquals(Arrays.asList("Beta"), titles(list));

        // covers
        HashMap<BookInfo, byte[]> covers = new HashMap<>();
        covers.put(a, new byte[]{1, 2, 3});
        // The cover map delivers a success flag per book, like the other batch calls.
        assertEquals(true, ((Map) call(x -> service.saveMultipleBookCoverData(covers, handler, x))).get(a));
        assertArrayEquals(new byte[]{1, 2, 3}, (byte[]) call(x -> service.getBookCoverData(a, handler, x)));

        // the current and recent books, once the reader has opened one
        assertNull(call(x -> service.getCurrentBook(handler, x)));
        assertEquals(true, call(x -> service.setCurrentBook(b, handler, x)));
        assertEquals("Beta", ((BookInfo) call(x -> service.getCurrentBook(handler, x))).title);
        // Setting a current book also puts it in the recent list.
        assertEquals(Arrays.asList("Beta"), titles((List<BookInfo>) call(x -> service.loadRecentBooks(handler, x))));
        assertEquals(true, call(x -> service.unsetCurrentBook(handler, x)));
        assertNull(call(x -> service.getCurrentBook(handler, x)));
        // Removing from recent delivers a flag per book, and afterwards the recent list is empty.
        Map recent = (Map) call(x -> service.removeMultipleBooksFromRecent(new ArrayList<>(Arrays.asList(b)), handler, x));
        assertEquals(true, recent.get(b));
        assertTrue(((List) call(x -> service.loadRecentBooks(handler, x))).isEmpty());

        BookInfo unknown = book("/books/c.fb2", "Gamma", "Nobody", "sf", 1);
        // Gamma was never saved, so its flag is false while Alpha's is true.
        Map removed = (Map) call(x -> service.removeMultipleBookInfo(new ArrayList<>(Arrays.asList(a, unknown)), handler, x));
        assertEquals(true, removed.get(a));
        assertEquals(false, removed.get(unknown));
        // Removing Alpha drops Zed Writer from the author handbook, since no stored book
        // references him any more.
        assertEquals(Arrays.asList("Ann Author"), names(HandbookType.HandbookAuthor));
    }

    private long authorId(String name) throws InterruptedException {
        // Calls the binder directly rather than through dispatcher.dispatch; the id is -1 when no
        // entry has the name.
        Object list = call(b -> dispatcher.binder.requestHandbook(HandbookType.HandbookAuthor, b));
        for (HandbookEntry entry : (HandbookEntryList) list) if (entry.name.equals(name)) return entry.id;
        return -1;
    }

    private static List<String> titles(List<BookInfo> books) {
        List<String> titles = new ArrayList<>();
        for (BookInfo book : books) titles.add(book.title);
        return titles;
    }

    @Test
    public void searchHistories() throws Exception {
        // The timestamps order the history: loading returns the newest first, so second precedes
        // first.
        SearchHistoryItem first = new SearchHistoryItem(1000L, "sea");
        SearchHistoryItem second = new SearchHistoryItem(2000L, "sky");
        assertEquals(true, call(x -> service.saveBookSearchHistoryItem(first, handler, x)));
        assertEquals(true, call(x -> service.saveBookSearchHistoryItem(second, handler, x)));
        assertEquals(Arrays.asList(second, first), call(x -> service.loadBookSearchHistory(handler, x)));
        assertEquals(true, call(x -> service.removeBookSearchHistoryItem(second, handler, x)));
        assertEquals(Arrays.asList(first), call(x -> service.loadBookSearchHistory(handler, x)));
        assertEquals(true, call(x -> service.clearBookSearchHistory(handler, x)));
        assertTrue(((List) call(x -> service.loadBookSearchHistory(handler, x))).isEmpty());

        // Text search history is stored apart from book search history and cleared on its own.
        SearchHistoryItem text = new SearchHistoryItem(3000L, "Whale", true, false);
        assertEquals(true, call(x -> service.saveTextSearchHistoryItem(text, handler, x)));
        assertEquals(Arrays.asList(text), call(x -> service.loadTextSearchHistory(handler, x)));
        assertEquals(true, call(x -> service.clearTextSearchHistory(handler, x)));
        assertTrue(((List) call(x -> service.loadTextSearchHistory(handler, x))).isEmpty());
    }

    @Test
    public void closedDatabaseThrows() throws Exception {
        // After DatabaseTask(service, 0) runs, service.database is null, which the next assertion
        // relies on.
        new DatabaseTask(service, 0).execute();
        assertNull(service.database);
        try {
            // Run directly, a task on the closed connection throws with this exact message.
            new LoadHistoryTask(service, new Ref.ObjectRef(), 1).execute();
            throw new AssertionError("no exception");
        } catch (RuntimeException e) {
            assertEquals("Database connection is null", e.getMessage());
        }
        // through the service the failed task delivers no result value
        assertNull(call(x -> service.loadRecentBooks(handler, x)));
        assertSame(null, call(x -> dispatcher.binder.requestHandbook(HandbookType.HandbookAuthor, x)));
        assertFalse((Boolean) call(x -> service.saveBookInfo(book("/b/x", "X", "Y", "sf", 0), handler, x)));
    }
}
