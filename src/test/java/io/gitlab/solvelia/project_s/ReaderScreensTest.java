/*
 * Robolectric tests for the screens that the reader's menu opens over a stored book. The open
 * method writes a three-chapter text file and saves it in a DBService instance. It registers that
 * instance's binder for the activity's bind, launches the reader and waits until the first page
 * image exists. The show method clicks a menu item and returns the fragment that fills the content
 * frame. One test takes the search screen through hits, history, replaying a history entry and
 * jumping to a hit. The other sends fixed window insets to each screen and checks the paddings of
 * its bars for three toolbar settings.
 */
package io.gitlab.solvelia.project_s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import app.books.db.SearchHistoryItem;
import app.library.AppProperties;
import app.library.DocumentFragment;
import app.library.OptionsFragment;
import app.library.SearchFragment;
import io.gitlab.solvelia.project_s.db.DBService;

/** The reader's screens, shown from the reader's menu over a stored plain-text book. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderScreensTest {
    /**
     * Set only by open. The insets test also saves AppProperties through it, so it must not be
     * used before open has run.
     */
    private Context context;

    /** Stores the book and opens it as the library does; returns once its page shows. */
    private ActivityScenario<ReaderActivity> open() throws Exception {
        context = ApplicationProvider.getApplicationContext();
        // One service instance is built by hand. The book is saved in it before the reader starts,
        // and the same instance is then handed to the reader's bind.
        DBService db = Robolectric.buildService(DBService.class).create().get();
        File file = new File(Files.createTempDirectory("books").toFile(), "Pins.txt");
        StringBuilder text = new StringBuilder("Pins\n");
        for (int c = 1; c <= 3; c++) {
            text.append("Chapter ").append(c).append('\n');
            // Each chapter is a heading, 40 filler lines and one Needle line, so the chapter 1 and
            // chapter 3 hits end up far apart in the text.
            for (int i = 0; i < 40; i++) text.append("Line ").append(i).append(" of chapter ").append(c).append(".\n");
            // twice "Needle", once lower case and once in a longer word
            text.append(c == 2 ? "Some needle and Needles.\n" : "A Needle here.\n");
        }
        Files.writeString(file.toPath(), text);
        BookInfo book = new BookInfo(new FileInfo(file.getPath()));
        book.title = "Pins";
        boolean[] saved = new boolean[1];
        // The callback is posted to the main looper's handler, so the flag only flips while until
        // idles that looper.
        db.saveBookInfo(book, new Handler(Looper.getMainLooper()), ok -> saved[0] = ok);
        until(() -> saved[0]);
        // Robolectric creates no service on bindService. Registering this binder makes the
        // reader's bind reach the db that holds the book.
        Shadows.shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, DBService.class), db.onBind(null));
        Intent intent = new Intent(Intent.ACTION_VIEW,
                new Uri.Builder().scheme(ContentResolver.SCHEME_FILE).path(file.getPath()).build(),
                context, ReaderActivity.class);
        ActivityScenario<ReaderActivity> scenario = ActivityScenario.launch(intent);
        // Both conditions are needed: the tests read pageImageCache.position straight away, and
        // documentReady alone does not mean the cache exists.
        until(() -> reader(scenario).documentReady && reader(scenario).pageImageCache != null);
        return scenario;
    }

    /**
     * onActivity runs the lambda on the main thread before it returns, so the one-element array
     * carries the view out.
     */
    private static ReaderView reader(ActivityScenario<ReaderActivity> scenario) {
        ReaderView[] view = new ReaderView[1];
        scenario.onActivity(a -> view[0] = a.readerView);
        return view[0];
    }

    /** Picks the reader's menu item and returns the screen it shows. */
    private static Fragment show(ActivityScenario<ReaderActivity> scenario, int item) {
        Fragment[] screen = new Fragment[1];
        scenario.onActivity(a -> {
            assertTrue(Shadows.shadowOf(a).clickMenuItem(item));
            // Runs any transaction the click left pending, so the new screen is already in the
            // content frame when it is looked up.
            a.getSupportFragmentManager().executePendingTransactions();
            screen[0] = a.getSupportFragmentManager().findFragmentById(android.R.id.content);
        });
        return screen[0];
    }

    /**
     * Up to 200 rounds. Each advances the main looper's clock by 50 ms and sleeps 10 ms of real
     * time so that engine threads can progress. In all that is about 10 s of looper time before
     * the final assert fails.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Both flags are set before the IME search action fires, so the search that action starts runs
     * with them.
     */
    private static void search(SearchFragment screen, String query, boolean caseSensitive, boolean wholeWords) {
        screen.queryEdit.setText(query);
        screen.caseSensitiveCheck.setChecked(caseSensitive);
        screen.wholeWordsCheck.setChecked(wholeWords);
        screen.queryEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchListsTheHitsGoesToOneAndKeepsItsHistory() throws Exception {
        try (ActivityScenario<ReaderActivity> scenario = open()) {
            ReaderView view = reader(scenario);
            SearchFragment screen = (SearchFragment) show(scenario, 100);
            // Case-insensitive substring search for "needle": chapter 1 "Needle", chapter 2
            // "needle" and "Needles", chapter 3 "Needle", which makes 4 hits.
            search(screen, "needle", false, false);
            until(() -> screen.hitAdapter.getCount() == 4);
            // Case-sensitive whole words drop the lower-case "needle" and "Needles", which leaves
            // 2 hits, one each in chapters 1 and 3.
            search(screen, "Needle", true, true);
            // Waits for the history as well as the hits, since both distinct queries must have
            // been stored before the history is read.
            until(() -> screen.hitAdapter.getCount() == 2 && screen.history.size() == 2);
            DocView.Hit second = screen.hits.get(1);
            // The hit from chapter 3 is on a later page than the one from chapter 1.
            assertTrue(second.page > screen.hits.get(0).page);
            // Hit.page is zero-based, but the label shows it one-based, followed by the text of
            // the line that holds the hit.
            assertEquals("Page " + (second.page + 1) + ": A Needle here.", screen.hitAdapter.getItem(1));
            SearchHistoryItem latest = screen.history.get(0);
            // The newest search comes first, with both flags stored alongside the query.
            assertEquals(List.of("Needle", true, true), List.of(latest.searchQuery, latest.caseSensitive, latest.wholeWords));
            // A history label names only the flags that are set, so the older plain query shows
            // only its text.
            assertEquals("Needle · Case sensitive · Whole words", screen.historyAdapter.getItem(0));
            assertEquals("needle", screen.historyAdapter.getItem(1));

            // a history entry searches again, with its flags, and is not saved twice
            screen.historyList.performItemClick(null, 1, 1);
            // Position 1 is the older case-insensitive entry, so its flags come back unchecked and
            // the count returns to 4.
            until(() -> screen.hitAdapter.getCount() == 4);
            // Replaying an entry adds no new one: the size is still 2.
            assertEquals(2, screen.history.size());
            assertEquals(List.of(false, false), List.of(screen.caseSensitiveCheck.isChecked(), screen.wholeWordsCheck.isChecked()));

            search(screen, "Needle", true, true);
            until(() -> screen.hitAdapter.getCount() == 2);
            // Position 1 is the chapter 3 hit, whose page was recorded in second.
            screen.hitList.performItemClick(null, 1, 1);
            until(() -> view.pageImageCache.position.pageNo == second.page);
            // Choosing a hit also removes the search screen from the content frame.
            scenario.onActivity(a -> assertNull(a.getSupportFragmentManager().findFragmentById(android.R.id.content)));

            // A new search screen shows the same two entries, so the history outlasts the fragment
            // that made it.
            SearchFragment again = (SearchFragment) show(scenario, 100);
            until(() -> again.history.size() == 2);
            again.getView().findViewById(R.id.searchClearHistory).performClick();
            // The clear button empties both the stored list and its adapter.
            until(() -> again.history.isEmpty() && again.historyAdapter.isEmpty());
        }
    }

    @Test
    public void theBarsOfEachScreenTakeTheSystemInsets() throws Exception {
        // Distinct values on every side show where each padding came from: system bars 10 left, 40
        // top, 20 right, 30 bottom, and a 25 px cutout at the top.
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setInsets(WindowInsetsCompat.Type.systemBars(), Insets.of(10, 40, 20, 30))
                .setInsets(WindowInsetsCompat.Type.displayCutout(), Insets.of(0, 25, 0, 0)).build();
        try (ActivityScenario<ReaderActivity> scenario = open()) {
            // Menu items 100 to 103 open these four screens in this order.
            List<Class<?>> kinds = List.of(SearchFragment.class, DocumentFragment.class, OptionsFragment.class, ReaderActivityFragment.class);
            for (int i = 0; i < 4; i++) {
                Fragment screen = show(scenario, 100 + i);
                assertEquals(kinds.get(i), screen.getClass());
                View root = screen.requireView();
                ViewCompat.dispatchApplyWindowInsets(root, insets);
                View toolbar = root.findViewById(R.id.screenToolbar);
                View container = root.findViewById(R.id.screenContainer);
                // With the toolbar on top, the toolbar takes the left, top and right insets. The
                // container takes left, right and bottom but no top, because the toolbar sits
                // above it. The bottom bar stays hidden.
                assertEquals(List.of(10, 40, 20), List.of(toolbar.getPaddingLeft(), toolbar.getPaddingTop(), toolbar.getPaddingRight()));
                assertEquals(List.of(10, 0, 20, 30), List.of(container.getPaddingLeft(), container.getPaddingTop(),
                        container.getPaddingRight(), container.getPaddingBottom()));
                assertEquals(View.GONE, root.findViewById(R.id.screenBottomBar).getVisibility());
            }

            // the toolbar at the bottom: the container ends above the bar
            AppProperties settings = new AppProperties();
            // Saved to storage so that the next screen shown reads the new location.
            settings.setProperty("app.toolbar.location", "1");
            settings.save(context);
            View root = show(scenario, 101).requireView();
            ViewCompat.dispatchApplyWindowInsets(root, insets);
            View bar = root.findViewById(R.id.screenBottomBar);
            View container = root.findViewById(R.id.screenContainer);
            // With the toolbar at the bottom, the top app bar is hidden and the bottom bar takes
            // the left, right and bottom insets: 10, 20 and 30.
            assertEquals(View.GONE, root.findViewById(R.id.screenAppBar).getVisibility());
            assertEquals(List.of(10, 20, 30), List.of(bar.getPaddingLeft(), bar.getPaddingRight(), bar.getPaddingBottom()));
            // An exact 1000 by 2000 measure and layout pass gives the views real positions, so the
            // container's bottom can be compared with the bar's top.
            root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1000, 2000);
            // With no top bar, the container takes the 40 px status bar inset itself.
            assertEquals(40, container.getPaddingTop());
            // The container's content area ends 30 px above the top of the bar.
            assertEquals(bar.getTop() - 30, container.getBottom() - container.getPaddingBottom());

            // full screen with no toolbar: the container takes the display cutout alone
            settings.setProperty("app.toolbar.location", "2");
            settings.setProperty("app.fullscreen", "1");
            settings.save(context);
            root = show(scenario, 102).requireView();
            ViewCompat.dispatchApplyWindowInsets(root, insets);
            container = root.findViewById(R.id.screenContainer);
            // Only the 25 px top cutout remains. The 10, 40, 20, 30 system bar insets are not
            // applied to the container.
            assertEquals(List.of(0, 25, 0, 0), List.of(container.getPaddingLeft(), container.getPaddingTop(),
                    container.getPaddingRight(), container.getPaddingBottom()));
        }
    }
}
