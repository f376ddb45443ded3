/*
 * Tests the library and recent tabs of the app started through StartTest, using books stored in
 * its database. Setup writes three real files in a temporary directory and saves a BookInfo for
 * each through the activity's dispatcher, then resumes the activity so the library tab reloads.
 * The tests drive the views directly: sorting, opening books, the filter editor, state across
 * recreation, search history chips, and swiping books off the recent tab. waitFor pumps the main
 * looper between database answers.
 */
package app.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.test.core.app.ActivityScenario;
import app.books.db.FilterEntry;
import app.books.db.FilterField;
import app.books.db.FilterList;
import app.books.db.MainDispatcher;
import app.books.db.SortOrder;
import com.google.android.material.chip.Chip;
import io.gitlab.solvelia.project_s.BookInfo;
import io.gitlab.solvelia.project_s.FileInfo;
import io.gitlab.solvelia.project_s.FilterDialogFragment;
import io.gitlab.solvelia.project_s.LibraryActivity;
import io.gitlab.solvelia.project_s.R;
import io.gitlab.solvelia.project_s.ReaderActivity;
import io.gitlab.solvelia.project_s.StartTest;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The library and recent tabs from the app's start, with books stored in its database. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    /**
     * Temporary directory holding one text file per book, so a book can be opened or its file
     * deleted.
     */
    private File dir;
    private ActivityScenario<Activity> scenario;
    private Activity activity;
    /**
     * Kept in insertion order: Cold Tide, Amber Road, Zebra Hill; the recent tab test uses the
     * first two.
     */
    private final List<BookInfo> books = new ArrayList<>();

    /** Runs the main looper until the database's answers have come. */
    private static void waitFor(BooleanSupplier done) {
        // Up to 400 rounds of 5 ms, about two seconds, with the looper idled before each check.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue("reached", done.getAsBoolean());
        // A final idle runs whatever the answer posted after the condition became true.
        ShadowLooper.idleMainLooper();
    }

    private void book(String title, String author, int rating) throws Exception {
        File file = new File(dir, title + ".txt");
        // The file's content is its title, so the book's path points at an existing file.
        Files.writeString(file.toPath(), title);
        BookInfo book = new BookInfo(new FileInfo(file.getPath()));
        book.title = title;
        book.authors.add(author);
        book.rating = rating;
        books.add(book);
        boolean[] saved = {false};
        // The save runs on the dispatcher's binder, and its callback flips the flag.
        dispatcher().post(b -> b.service.saveBookInfo(book, b.handler, r -> saved[0] = r));
        // Waits for a true result, so a failed save fails the setup here.
        waitFor(() -> saved[0]);
    }

    private MainDispatcher dispatcher() {
        return ((LibraryActivity) activity).dispatcher;
    }

    /** Starts the app, stores three books and comes back to the library tab, which loads them. */
    @Before
    public void start() throws Exception {
        // Books are stored after launch, then STARTED and RESUMED make the library tab load again
        // and pick up all three.
        dir = Files.createTempDirectory("books").toFile();
        scenario = StartTest.launch();
        scenario.onActivity(a -> activity = a);
        book("Cold Tide", "Carol Crane", 2);
        book("Amber Road", "Bob Brown", 5);
        book("Zebra Hill", "Ann Ash", 3);
        scenario.moveToState(Lifecycle.State.STARTED);
        scenario.moveToState(Lifecycle.State.RESUMED);
        // Setup is done only when all three books are listed.
        waitFor(() -> library().getContents().size() == 3);
    }

    /** Closes the app, so that no later theme change reaches it. */
    @After
    public void close() {
        scenario.close();
    }

    private LibraryFragment library() {
        // Reads the activity again first, because scenario.recreate replaces it and the old
        // fragment no longer belongs to the current activity.
        scenario.onActivity(a -> activity = a);
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof LibraryFragment) return (LibraryFragment) f;
        }
        throw new AssertionError("no library tab");
    }

    private static List<String> titles(List<Object> contents) {
        List<String> out = new ArrayList<>();
        for (Object o : contents) out.add(((BookInfo) o).title);
        return out;
    }

    private static List<String> chips(LibraryFragment f) {
        List<String> out = new ArrayList<>();
        // Chip texts are read in view order, which the tests expect newest first.
        for (int i = 0; i < f.mCgHistoryItems.getChildCount(); i++) out.add(((Chip) f.mCgHistoryItems.getChildAt(i)).getText().toString());
        return out;
    }

    /** Types the query and presses the keyboard's search action; waits for the list. */
    private void search(String text) {
        LibraryFragment f = library();
        f.mSearchView.getEditText().setText(text);
        // The keyboard's search action triggers the search; waitFor then holds until the progress
        // popup hides, which marks the list as loaded.
        f.mSearchView.getEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> !f.mProgressPopup.getWindow().isShowing());
    }

    private View row(LibraryFragment f, String title) {
        for (int i = 0; i < f.getContents().size(); i++) {
            if (((BookInfo) f.getContents().get(i)).title.equals(title)) {
                // The holder exists only for rows that have been laid out; a title not in the
                // contents throws the AssertionError below.
                return ((androidx.recyclerview.widget.RecyclerView) f.requireView().findViewById(R.id.contentsList))
                        .findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError(title);
    }

    @Test
    public void listSortsOpensBooksAndKeepsStateAcrossRecreation() throws Exception {
        LibraryFragment f = library();
        // Nothing saved: by author, ascending, with the forward icon; the progress popup is gone.
        assertEquals(List.of("Zebra Hill", "Amber Road", "Cold Tide"), titles(f.getContents()));
        // Sorting by author, ascending, orders by author names: Ann Ash (Zebra Hill), Bob Brown
        // (Amber Road), Carol Crane (Cold Tide).
        assertEquals(activity.getString(R.string.sort_by_author), f.mBtnSort.getText().toString());
        // The sort icon's shape shows the direction: a rectangle for ascending, an oval for
        // reversed, as checked after the change.
        assertEquals(GradientDrawable.RECTANGLE, ((GradientDrawable) f.mBtnSort.getIcon()).getShape());
        assertFalse(f.mProgressPopup.getWindow().isShowing());
        assertEquals("Zebra Hill", ((TextView) row(f, "Zebra Hill").findViewById(R.id.name)).getText().toString());

        // The sort button's chooser: favourites reversed, i.e. the lowest rating first.
        f.mBtnSort.performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 7 of the chooser is favourites reversed, as the label asserted below confirms.
        shadowOf(chooser.getListView()).performItemClick(7);
        waitFor(() -> !f.mProgressPopup.getWindow().isShowing());
        // Ratings 2, 3 and 5, lowest first.
        assertEquals(List.of("Cold Tide", "Zebra Hill", "Amber Road"), titles(f.getContents()));
        assertEquals(activity.getString(R.string.reverse_sort_by_favorites), f.mBtnSort.getText().toString());
        assertEquals(GradientDrawable.OVAL, ((GradientDrawable) f.mBtnSort.getIcon()).getShape());

        // A book whose file exists opens the reader on that file.
        row(f, "Cold Tide").performClick();
        Intent reader = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, reader.getAction());
        assertEquals("file", reader.getData().getScheme());
        assertEquals(new File(dir, "Cold Tide.txt").getPath(), reader.getData().getPath());
        assertEquals(ReaderActivity.class.getName(), reader.getComponent().getClassName());

        // One whose file is gone shows the error instead.
        assertTrue(new File(dir, "Zebra Hill.txt").delete());
        row(f, "Zebra Hill").performClick();
        ShadowLooper.idleMainLooper();
        // No activity starts; an error dialog with file_not_exists shows instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(error.isShowing());
        assertEquals(activity.getString(R.string.file_not_exists),
                ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        error.dismiss();

        // The filter button opens the editor in the tab's container; back closes it.
        f.mBtnFilterText.performClick();
        ShadowLooper.idleMainLooper();
        // The editor is a child fragment placed in the tab's fragmentContainer.
        assertTrue(f.getChildFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof FilterDialogFragment);
        ((FragmentActivity) activity).getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back removes the editor, leaving the container empty.
        assertNull(f.getChildFragmentManager().findFragmentById(R.id.fragmentContainer));

        // Sorting, filters (as the filter editor hands them back) and query survive recreation;
        // the restored screen searches again.
        FilterList filters = new FilterList();
        filters.add(new FilterEntry(FilterField.Rating, "5"));
        // FilterChangeListener plays the part of the editor handing back its filters; the badge
        // then counts one filter.
        new FilterChangeListener(f).onFiltersChanged(filters);
        assertEquals(1, f.mFilterBadge.getNumber());
        // "o" matches Cold Tide and Amber Road by title; Zebra Hill and its author contain no "o".
        search("o");
        scenario.recreate();
        LibraryFragment g = library();
        // Recreation produces a new fragment instance, so everything asserted next comes from
        // restored state.
        assertTrue(g != f);
        waitFor(() -> g.getContents().size() == 2 && !g.mProgressPopup.getWindow().isShowing());
        assertEquals(SortOrder.SortFavorites, g.getSortOptions().type);
        assertTrue(g.getSortOptions().reverse);
        assertEquals("o", g.getQuery());
        assertEquals(filters, g.getFilters());
        assertTrue(g.mFilterBadge.isVisible());
        // Both "o" matches come back in favourites-reversed order (ratings 2 then 5), so the
        // restored rating filter does not narrow the searched list.
        assertEquals(List.of("Cold Tide", "Amber Road"), titles(g.getContents()));
        assertEquals(View.VISIBLE, g.mTvSearchingResult.getVisibility());
        assertEquals(activity.getString(R.string.reverse_sort_by_favorites), g.mBtnSort.getText().toString());
    }

    @Test
    public void searchesKeepAHistoryOfChips() {
        LibraryFragment f = library();
        // The query is trimmed: "  road " is stored and searched as "road".
        search("  road ");
        assertEquals("road", f.getQuery());
        assertEquals(List.of("Amber Road"), titles(f.getContents()));
        assertEquals(activity.getString(R.string.search_result, 1, "road"), f.mTvSearchingResult.getText().toString());
        assertEquals(View.VISIBLE, f.mTvSearchingResult.getVisibility());
        // The filter button is hidden while a query is shown.
        assertEquals(View.GONE, f.mBtnFilterText.getVisibility());
        search("ash");
        assertEquals(List.of("Zebra Hill"), titles(f.getContents()));
        // Saving history is asynchronous, so the wait is for two entries; chips are then newest
        // first.
        waitFor(() -> f.getHistory().size() == 2);
        assertEquals(List.of("ash", "road"), chips(f));
        assertTrue(f.mBtnHistoryClear.isEnabled());

        // Enter on a hardware keyboard (its down and up) searches once: one chip, one stored row.
        f.mSearchView.getEditText().setText("tide");
        // Down and up are both sent, and the assertions below show only one search and one stored
        // row come of them.
        f.mSearchView.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        f.mSearchView.getEditText().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        List<Object> stored = new ArrayList<>();
        dispatcher().post(x -> x.service.loadBookSearchHistory(x.handler, stored::addAll));
        waitFor(() -> !stored.isEmpty() && !f.mProgressPopup.getWindow().isShowing());
        // Three stored rows: road, ash and tide, with no duplicate from the Enter key.
        assertEquals(3, stored.size());
        assertEquals(List.of("tide", "ash", "road"), chips(f));
        assertEquals(List.of("Cold Tide"), titles(f.getContents()));

        // Spaces only: the whole list, no result line, nothing saved.
        search("   ");
        assertEquals("", f.getQuery());
        assertEquals(3, f.getContents().size());
        assertEquals(View.GONE, f.mTvSearchingResult.getVisibility());
        assertEquals(View.VISIBLE, f.mBtnFilterText.getVisibility());

        // A chip runs its query again, without saving it twice.
        ((Chip) f.mCgHistoryItems.getChildAt(2)).performClick();
        waitFor(() -> !f.mProgressPopup.getWindow().isShowing());
        assertEquals("road", f.getQuery());
        assertEquals(List.of("Amber Road"), titles(f.getContents()));

        // Its close icon deletes it, in the database too (the history is read again on resume).
        ((Chip) f.mCgHistoryItems.getChildAt(0)).performCloseIconClick();
        waitFor(() -> f.getHistory().size() == 2);
        // Resuming reads the history from the database again, which shows the deletion was stored.
        scenario.moveToState(Lifecycle.State.STARTED);
        scenario.moveToState(Lifecycle.State.RESUMED);
        waitFor(() -> !f.mProgressPopup.getWindow().isShowing());
        assertEquals(List.of("ash", "road"), chips(f));

        // Clear empties the history and is then disabled.
        f.mBtnHistoryClear.performClick();
        waitFor(() -> f.getHistory().isEmpty());
        assertEquals(0, f.mCgHistoryItems.getChildCount());
        assertFalse(f.mBtnHistoryClear.isEnabled());
        scenario.moveToState(Lifecycle.State.STARTED);
        scenario.moveToState(Lifecycle.State.RESUMED);
        waitFor(() -> !f.mProgressPopup.getWindow().isShowing());
        assertEquals(0, f.mCgHistoryItems.getChildCount());
    }

    @Test
    public void recentTabListsOpenedBooksAndSwipesThemOff() {
        // The reader records the books it opens; the recent tab shows them, last opened first.
        for (int i = 0; i < 2; i++) {
            BookInfo b = books.get(i);
            boolean[] done = {false};
            dispatcher().post(x -> x.service.setCurrentBook(b, x.handler, r -> done[0] = r));
            waitFor(() -> done[0]);
            ShadowLooper.idleMainLooper();
        }
        ((LibraryActivity) activity).mTabLayout.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        RecentFragment recent = null;
        for (Fragment fr : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fr instanceof RecentFragment) recent = (RecentFragment) fr;
        }
        RecentFragment r = recent;
        waitFor(() -> r.getContents().size() == 2);
        // Last opened first: Amber Road, then Cold Tide.
        assertEquals(List.of("Amber Road", "Cold Tide"), titles(r.getContents()));

        // A swipe drops the book from the recent books (not from the library).
        r.list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        r.list.layout(0, 0, 1000, 1000);
        // Child 0 is Amber Road, the first row.
        swipe(r.list, r.list.getChildAt(0));
        waitFor(() -> r.getContents().size() == 1);
        assertEquals(List.of("Cold Tide"), titles(r.getContents()));
        ((LibraryActivity) activity).mTabLayout.getTabAt(0).select();
        scenario.moveToState(Lifecycle.State.STARTED);
        scenario.moveToState(Lifecycle.State.RESUMED);
        waitFor(() -> !library().mProgressPopup.getWindow().isShowing());
        // The library tab still lists all three books after resuming, so the swipe only affected
        // the recent list.
        assertEquals(3, library().getContents().size());
    }

    /** A finger down on the row, then quickly to the right, and up. */
    private static void swipe(View list, View row) {
        // One start time is shared by all events, and each event adds its own offset to it.
        long t = android.os.SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 80 px, 5 ms apart, carry the finger from x 10 to x 810 in 50 ms, fast
            // enough to count as a swipe.
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 5, android.view.MotionEvent.ACTION_MOVE, 10 + i * 80, y, 0));
        }
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 55, android.view.MotionEvent.ACTION_UP, 810, y, 0));
        // Idling the looper for two simulated seconds lets the swipe-away animation and the
        // following removal finish.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }
}
