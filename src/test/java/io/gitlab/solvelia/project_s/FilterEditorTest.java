/*
 * Tests the library tab's filter editor against books saved through the app's database service.
 * storeBooks launches the app and stores two books, Alpha and Beta, with distinct authors, series,
 * genres, keywords and languages; open pushes a filter list into the library and presses its
 * filter button. The tests pick entries from each category's picker, which loads its rows from the
 * database onto the flipper's second page. They then press Show and check which filters the
 * library receives and which books it lists. They also check that the editor keeps its filters
 * over recreation and becomes a dialog on a 600dp-wide screen.
 */
package io.gitlab.solvelia.project_s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ActivityScenario;
import app.books.db.CollectionCallback;
import app.books.db.FilterEntry;
import app.books.db.FilterField;
import app.books.db.FilterList;
import app.books.db.MainDispatcher;
import app.books.db.SortOrder;
import app.books.db.SortSettings;
import app.library.FilterChangeListener;
import app.library.LibraryFragment;
import app.library.FilterUiHolder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The filter editor shown in the app's LibraryActivity, on books stored in the app's database. */
@RunWith(RobolectricTestRunner.class)
public class FilterEditorTest {
    /**
     * Each test's launched app, closed after the test.
     */
    private ActivityScenario<Activity> scenario;
    /**
     * The current activity; reassigned after each recreation.
     */
    private FragmentActivity activity;
    private MainDispatcher dispatcher;
    /**
     * Library fragment found by the last call to editor.
     */
    private LibraryFragment library;

    /**
     * Each book gets a path built from its title and exactly one author, genre and keyword; no
     * file is created here.
     */
    private static BookInfo book(String title, String author, String series, String genre, String keyword, String lang) {
        BookInfo book = new BookInfo(new FileInfo("/books/" + title + ".txt"));
        book.title = title;
        book.authors.add(author);
        book.series = series;
        book.genres.add(genre);
        book.keywords.add(keyword);
        book.language = lang;
        return book;
    }

    /** Runs the main looper until the database's answer has come. */
    private static void idle(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 5 ms, about two seconds; the sleep gives the database work time and
        // the idle runs any callback posted to the main looper.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(5);
            ShadowLooper.idleMainLooper();
        }
    }

    @Before
    public void storeBooks() throws InterruptedException {
        scenario = StartTest.launch();
        scenario.onActivity(a -> activity = (FragmentActivity) a);
        // The dispatcher's binder exposes the database service and the handler its callbacks are
        // delivered on.
        dispatcher = ((LibraryActivity) activity).dispatcher;
        boolean[] stored = new boolean[1];
        // Stores both books in one call; the callback only sets a flag that the wait below polls.
        dispatcher.binder.service.saveMultipleBookInfo(new ArrayList<>(Arrays.asList(
                book("Alpha", "Zed Writer", "Cycle", "sf_fantasy", "sea", "en"),
                book("Beta", "Ann Author", "Saga", "xeno_unknown", "war", "de"))), dispatcher.binder.handler, r -> stored[0] = true);
        idle(() -> stored[0]);
    }

    @After
    public void close() {
        scenario.close();
    }

    /** The library tab's filter editor (in its container, or its dialog on a large screen). */
    private FilterDialogFragment editor() {
        // Recreation replaces the activity, so it is fetched again before its fragments are
        // searched.
        scenario.onActivity(a -> activity = (FragmentActivity) a);
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LibraryFragment) library = (LibraryFragment) f;
        }
        FragmentManager fm = library.getChildFragmentManager();
        // On a large screen the editor is a tagged dialog fragment, otherwise it sits in the
        // library's fragment container; either lookup gives null once the editor is closed, which
        // the tests check after Show.
        return (FilterDialogFragment) (library.isDialog() ? fm.findFragmentByTag("libraryFilters") : fm.findFragmentById(R.id.fragmentContainer));
    }

    /** Opens the editor from the library's filter button on these filters (as Show handed them). */
    private FilterDialogFragment open(FilterList filters) {
        editor();
        // The listener sets the library's filters first, so the button opens the editor already
        // holding them.
        new FilterChangeListener(library).onFiltersChanged(filters);
        library.mBtnFilterText.performClick();
        ShadowLooper.idleMainLooper();
        return editor();
    }

    /** Opens a category's picker and returns the rows it shows. */
    private List<String> pick(FilterDialogFragment editor, View button) throws InterruptedException {
        button.performClick();
        // Waits until the picker has rows and its progress indicator is gone, since the rows come
        // from the database.
        idle(() -> !editor.selectedItems.isEmpty() && editor.uiHolder.progressIndicator.getVisibility() == View.GONE);
        // Child 1 of the flipper is the picker page; child 0 is the category page.
        assertEquals(1, editor.uiHolder.flipper.getDisplayedChild());
        assertEquals(View.GONE, editor.uiHolder.progressIndicator.getVisibility());
        // Copied so later changes to selectedItems do not alter the returned rows.
        return new ArrayList<String>(editor.selectedItems);
    }

    private static void tap(RecyclerView list, String row) {
        // The list is measured and laid out at 480 by 1600 so its rows have views and positions to
        // hit.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (((TextView) child).getText().toString().equals(row)) {
                long t = SystemClock.uptimeMillis();
                // Five pixels inside the row's top-left corner, in the list's coordinates.
                float x = child.getLeft() + 5, y = child.getTop() + 5;
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + row);
    }

    @Test
    public void picksEntriesFromTheDatabaseAndShowHandsThemOver() throws Exception {
        FilterDialogFragment editor = open(new FilterList());
        FilterUiHolder ui = editor.uiHolder;

        assertEquals(Arrays.asList("Ann Author", "Zed Writer"), pick(editor, ui.btnAuthor));
        tap(ui.recyclerView, "Zed Writer");
        // Tapping a row leaves the picker, ticks the category and puts the pick in its button
        // label.
        assertEquals(0, ui.flipper.getDisplayedChild());
        assertTrue(ui.cbAuthor.isChecked());
        assertEquals("Author: Zed Writer", ui.btnAuthor.getText().toString());

        assertEquals(Arrays.asList("Cycle", "Saga"), pick(editor, ui.btnSeries));
        // Back first closes the open picker and returns true; on the category page it returns
        // false, leaving the back press to the caller.
        assertTrue(editor.onBackPressed());
        assertEquals(0, ui.flipper.getDisplayedChild());
        assertFalse(editor.onBackPressed());
        assertEquals(Arrays.asList("sea", "war"), pick(editor, ui.btnKeywords));
        assertEquals(Arrays.asList("de", "en"), pick(editor, ui.btnLanguage));
        // Status and rating rows come in a fixed order, not sorted by name.
        assertEquals(Arrays.asList("No status", "New", "Finished", "Reading"), pick(editor, ui.btnStatus));
        assertEquals(Arrays.asList("Not rated", "1 stars", "2 stars", "3 stars", "4 stars", "5 stars"),
                pick(editor, ui.btnRating));
        ui.btnCloseSelector.performClick();

        // Genres: the whole tree (children indented) and the books' genre the tree lacks.
        List<String> genres = pick(editor, ui.btnGenres);
        // 17 rows: the tree's 16 plus the one book genre missing from it, listed last.
        assertEquals(17, genres.size());
        assertEquals(Arrays.asList("Science fiction", "  Science fiction, general", "  Fantasy"), genres.subList(0, 3));
        assertEquals("xeno_unknown", genres.get(16));
        assertEquals(View.VISIBLE, ui.cbOnlyReferenced.getVisibility());
        ui.cbOnlyReferenced.setChecked(true);
        // Only referenced narrows the list to the genres the stored books use, together with their
        // parent: Science fiction for Fantasy.
        idle(() -> editor.selectedItems.size() == 3);
        assertEquals(Arrays.asList("Science fiction", "  Fantasy", "xeno_unknown"), editor.selectedItems);
        tap(ui.recyclerView, "  Fantasy");
        assertTrue(ui.cbGenres.isChecked());
        // The label keeps the row's indent.
        assertEquals("Genre:   Fantasy", ui.btnGenres.getText().toString());

        ui.btnShow.performClick();
        ShadowLooper.idleMainLooper();
        // The library takes the two filters: its badge counts them and its list keeps the match.
        FilterList handed = library.getFilters();
        assertEquals(2, handed.size());
        assertEquals(FilterField.AuthorId, ((FilterEntry) handed.get(0)).filterField);
        // The author pick becomes an AuthorId entry and the Fantasy pick a GenreId entry with id
        // 3.
        assertEquals(new FilterEntry(FilterField.GenreId, "3"), handed.get(1));
        assertEquals(2, library.mFilterBadge.getNumber());
        idle(() -> library.getContents().stream().filter(row -> row instanceof BookInfo).count() == 1);
        List<String> shown = new ArrayList<>();
        for (Object row : library.getContents()) if (row instanceof BookInfo) shown.add(((BookInfo) row).title);
        assertEquals(Arrays.asList("Alpha"), shown);
        // Show closes the editor in its container.
        assertNull(editor());

        // The database reads the tree's genre id (and a genre the tree lacks, by its offset id).
        assertEquals(Arrays.asList("Alpha"), titles(handed));
        FilterList unknown = new FilterList();
        // Builds a filter from the id the editor gave the unknown genre, to check that the
        // database finds Beta by it.
        unknown.add(new FilterEntry(FilterField.GenreId, String.valueOf(editor.genres.get(16).id)));
        assertEquals(Arrays.asList("Beta"), titles(unknown));
    }

    /**
     * Queries the database service directly, in author order, so the result does not depend on the
     * library's list.
     */
    private List<String> titles(FilterList filters) throws InterruptedException {
        List<String> titles = new ArrayList<>();
        boolean[] done = new boolean[1];
        dispatcher.binder.service.loadBooks(filters, new SortSettings(SortOrder.SortByAuthor, false), null,
                dispatcher.binder.handler, (CollectionCallback) (Collection books) -> {
                    for (Object b : books) titles.add(((BookInfo) b).title);
                    done[0] = true;
                });
        idle(() -> done[0]);
        return titles;
    }

    @Test
    public void categoriesFollowTheFiltersAcrossRecreationAndTheDialogCloses() throws Exception {
        FilterList filters = new FilterList();
        filters.add(new FilterEntry(FilterField.AuthorText, "Zed"));
        filters.add(new FilterEntry(FilterField.Rating, "5"));
        filters.add(new FilterEntry(FilterField.GenreId, "2"));
        filters.add(new FilterEntry(FilterField.GenreId, "3"));
        FilterDialogFragment editor = open(filters);
        FilterUiHolder ui = editor.uiHolder;
        assertEquals("Author: Zed", ui.btnAuthor.getText().toString());
        assertEquals("Rating: 5 stars", ui.btnRating.getText().toString());
        assertTrue(ui.cbRating.isChecked());
        // Two genre filters: the picker still lists each genre once.
        assertEquals(17, pick(editor, ui.btnGenres).size());
        assertTrue(editor.onBackPressed());

        ui.cbRating.setChecked(false);
        ui.cbGenres.setChecked(false);
        // Unticking a category removes its entries, both genre ones included, leaving only the
        // author text filter.
        assertEquals(Arrays.asList(new FilterEntry(FilterField.AuthorText, "Zed")), editor.filters);
        // The rating label drops its value once unticked.
        assertEquals("Rating", ui.btnRating.getText().toString());
        // Ticking an empty category opens its picker; leaving it without a pick unticks it.
        pick(editor, ui.cbSeries);
        assertTrue(editor.onBackPressed());
        assertFalse(ui.cbSeries.isChecked());

        // Recreated, the editor keeps its filters, lists the stored authors and hands its pick back.
        scenario.recreate();
        FilterDialogFragment again = editor();
        assertEquals(Arrays.asList(new FilterEntry(FilterField.AuthorText, "Zed")), again.filters);
        assertTrue(again.uiHolder.cbAuthor.isChecked());
        assertFalse(again.uiHolder.cbRating.isChecked());
        // The text filter is unticked so that only the author picked below filters the list.
        again.uiHolder.cbAuthor.setChecked(false);
        assertEquals(Arrays.asList("Ann Author", "Zed Writer"), pick(again, again.uiHolder.btnAuthor));
        tap(again.uiHolder.recyclerView, "Ann Author");
        again.uiHolder.btnShow.performClick();
        // Ann Author wrote only Beta, so the list shrinks to one row.
        idle(() -> library.getContents().size() == 1);
        assertEquals("Beta", ((BookInfo) library.getContents().get(0)).title);
        assertNull(editor());

        // With the smallest width 600dp the editor is a dialog, which Show closes.
        RuntimeEnvironment.setQualifiers("+sw600dp");
        // Recreation applies the new qualifier, so the library uses its dialog layout.
        scenario.recreate();
        FilterDialogFragment dialog = open(new FilterList());
        assertTrue(dialog.getDialog().isShowing());
        dialog.uiHolder.btnShow.performClick();
        ShadowLooper.idleMainLooper();
        // getDialog gives null once the dialog fragment is dismissed.
        assertNull(dialog.getDialog());
    }
}
