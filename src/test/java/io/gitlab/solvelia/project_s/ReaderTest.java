/*
 * Robolectric tests of the reader activity on a generated plain-text book of three chapters. The
 * open method registers one DBService instance as the service for the activity's bind and launches
 * the reader with ACTION_VIEW on the file's URI. The opened method waits until the document and
 * its page image cache exist, and page reads the zero-based current page from that cache. Because
 * the db field persists across opens within a test, a book saved before the first open keeps its
 * position for the second. The tests cover a stored book, a missing file, page-turn animations
 * picked in settings, the contents popup, the go panel slider and several numbered reader
 * commands.
 */
package io.gitlab.solvelia.project_s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.material.slider.Slider;

import app.library.AppProperties;
import app.library.GoPanelPopup;
import io.gitlab.solvelia.project_s.db.DBService;
import app.library.CurlAnimation;
import app.library.ReaderViewCommand;
import app.library.ScrollAnimation;
import app.library.SlideAnimation;

/** The reader: a plain-text book with three chapters opened as the library opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderTest {

    /**
     * Built by open on first use, or by a test beforehand so that it can store a book first. Every
     * open in a test then binds this same instance, which lets a reopened book find the position
     * saved by the earlier run.
     */
    private DBService db;

    /** Starts the reader the way LibraryFragment.openBook does: ACTION_VIEW on the file's URI. */
    private ActivityScenario<ReaderActivity> open(File file) {
        Context context = ApplicationProvider.getApplicationContext();
        // Robolectric creates no service on bindService: hand the book database to it (see StartTest)
        if (db == null) db = Robolectric.buildService(DBService.class).create().get();
        Shadows.shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, DBService.class), db.onBind(null));
        Intent intent = new Intent(Intent.ACTION_VIEW,
                new Uri.Builder().scheme(ContentResolver.SCHEME_FILE).path(file.getPath()).build(),
                context, ReaderActivity.class);
        intent.setPackage(context.getPackageName());
        return ActivityScenario.launch(intent);
    }

    private static File book() throws Exception {
        // Each call makes a new temporary directory, so every book is a fresh file with the same
        // name.
        File file = new File(Files.createTempDirectory("books").toFile(), "Three chapters.txt");
        StringBuilder text = new StringBuilder("The Book of Three\n");
        for (int c = 1; c <= 3; c++) {
            text.append("Chapter ").append(c).append('\n');
            // Sixty filler lines per chapter make the book span several pages; the first test
            // expects more than 6.
            for (int i = 0; i < 60; i++) text.append("Line ").append(i).append(" of chapter ").append(c).append(".\n");
        }
        Files.writeString(file.toPath(), text);
        return file;
    }

    /** Runs the GUI queue (with time passing) until the engine thread's work has come back. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Each of up to 200 rounds advances the main looper's clock by 50 ms and sleeps 10 ms of
        // real time, so the engine thread can finish and post its result back.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static ReaderView opened(ActivityScenario<ReaderActivity> scenario) throws Exception {
        ReaderView[] view = new ReaderView[1];
        scenario.onActivity(a -> view[0] = a.readerView);
        // The reader counts as open only once both exist, because page reads
        // pageImageCache.position.
        until(() -> view[0].documentReady && view[0].pageImageCache != null);
        return view[0];
    }

    /**
     * Zero-based. goToPage takes one-based numbers: goToPage(view, 4) lands on page 3.
     */
    private static int page(ReaderView view) {
        return view.pageImageCache.position.pageNo;
    }

    @Test
    public void aStoredBookOpensWithItsTitleBookmarksAndLastPage() throws Exception {
        File file = book();
        BookInfo stored = new BookInfo(new FileInfo(file.getPath()));
        stored.title = "The Book of Three";
        // Stored as strings, the bookmarks come back from docView as the integers 0 and 3.
        stored.bookmarks.add("0");
        stored.bookmarks.add("3");
        // Built before open, so open reuses this instance, and the reader finds the saved title
        // and bookmarks in it.
        db = Robolectric.buildService(DBService.class).create().get();
        boolean[] saved = new boolean[1];
        db.saveBookInfo(stored, new Handler(Looper.getMainLooper()), ok -> saved[0] = ok);
        until(() -> saved[0]);
        try (ActivityScenario<ReaderActivity> scenario = open(file)) {
            ReaderView view = opened(scenario);
            assertEquals(List.of(0, 3), view.docView.getBookmarks());
            // Expected to be set once the stored bookmarks have been given to the document.
            assertTrue(view.bookmarksChanged);
            scenario.onActivity(activity -> {
                // Texts are collected from the decor view in view order. The first is the stored
                // title, and the second, "1", is the first page numbered from 1.
                List<String> texts = StartTest.texts(activity.getWindow().getDecorView());
                System.out.println("Reader texts: " + texts);
                assertEquals("The Book of Three", texts.get(0));
                assertEquals("1", texts.get(1));
                try {
                    // The lambda cannot throw checked exceptions, so a screenshot failure is
                    // rethrown unchecked and still fails the test.
                    StartTest.screenshot(activity, "target/reader.png");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            assertEquals(0, page(view));
            assertTrue(view.pageImageCache.position.pageCount > 6);
            // Loading has finished, so the progress popup is closed and its bar stands at 100.
            assertFalse(view.progressPopup.popupWindow.isShowing());
            assertEquals(100, view.progressPopup.progressBar.getProgress());
            // One-based 4 is zero-based page 3, and that page is stored as the book's position.
            ReaderView.goToPage(view, 4);
            until(() -> page(view) == 3);
        }
        // reopening returns to the last page
        try (ActivityScenario<ReaderActivity> scenario = open(file)) {
            ReaderView view = opened(scenario);
            // The second open reads the same db instance, so it resumes at page 3 rather than 0.
            assertEquals(3, page(view));
        }
    }

    @Test
    public void aMissingFileShowsTheErrorAndNoPage() throws Exception {
        // A path that does not exist, so the file cannot be read.
        try (ActivityScenario<ReaderActivity> scenario = open(new File("/nowhere/book.txt"))) {
            until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("The book cannot be opened", ShadowToast.getTextOfLatestToast());
            scenario.onActivity(a -> {
                // No document is ready, and the progress popup is not left open.
                assertFalse(a.readerView.documentReady);
                assertFalse(a.readerView.progressPopup.popupWindow.isShowing());
            });
        }
    }

    /** Opens the book with the page-turn animation and the view mode picked on the settings screen. */
    private ActivityScenario<ReaderActivity> open(File file, String animation, String viewMode) {
        // The values go through PreferencesFragment.apply, as the settings screen would write
        // them. They are saved before launch so the reader reads them when it starts.
        AppProperties settings = new AppProperties();
        PreferencesFragment.apply(settings, "pref_page_flip_anim_type", animation);
        PreferencesFragment.apply(settings, "pref_viewMode", viewMode);
        settings.save(ApplicationProvider.getApplicationContext());
        return open(file);
    }

    @Test
    public void pagesTurnWithTheAnimationPickedInSettings() throws Exception {
        File book = book();
        // Each block reopens the same book, which resumes at the page left by the previous block.
        // The pages go 0 to 1, then 1 to 2, 2 back to 1, 1 to 2, and 2 to 3.
        try (ActivityScenario<ReaderActivity> scenario = open(book, "1", "1")) {
            ReaderView view = opened(scenario);
            // no page before the first: nothing starts
            view.turnPage(-1);
            assertNull(view.currentAnimation);

            // Animation "1" gives a SlideAnimation. It ends by itself, and currentAnimation is
            // cleared by the time page 1 is reached.
            view.turnPage(1);
            assertTrue(view.currentAnimation instanceof SlideAnimation);
            until(() -> page(view) == 1);
            assertNull(view.currentAnimation);
        }
        try (ActivityScenario<ReaderActivity> scenario = open(book, "3", "1")) {
            ReaderView view = opened(scenario);
            view.turnPage(1);
            // Animation "3" gives a curl with variant 1, and "2" below gives variant 0.
            assertEquals(1, ((CurlAnimation) view.currentAnimation).variant);
            until(() -> page(view) == 2);
        }
        try (ActivityScenario<ReaderActivity> scenario = open(book, "2", "1")) {
            ReaderView view = opened(scenario);
            view.turnPage(-1);
            assertEquals(0, ((CurlAnimation) view.currentAnimation).variant);
            until(() -> page(view) == 1);
            // The position is saved as the zero-based page in text, while the action bar subtitle
            // shows it one-based.
            assertEquals("1", view.bookInfo.position);
            scenario.onActivity(a -> assertEquals("2", a.getSupportActionBar().getSubtitle()));
        }
        try (ActivityScenario<ReaderActivity> scenario = open(book, "0", "1")) {
            ReaderView view = opened(scenario);
            view.turnPage(1);
            // Animation "0" turns the page with no animation object at all.
            assertNull(view.currentAnimation);
            until(() -> page(view) == 2);
        }
        // the scroll view mode scrolls; leaving during a turn cancels it before the engine thread ends
        try (ActivityScenario<ReaderActivity> scenario = open(book, "2", "0")) {
            ReaderView view = opened(scenario);
            // View mode "0" sets page mode 0, and turns then run as a ScrollAnimation.
            assertEquals(0, view.pageImageCache.position.getPageMode());
            view.turnPage(1);
            assertTrue(view.currentAnimation instanceof ScrollAnimation);
            until(() -> page(view) == 3);
            view.turnPage(1);
            // This second turn is still running when the scenario closes.
            assertNotNull(view.currentAnimation);
        }
        // Lets delayed callbacks of the cancelled turn run after the close. None of them may log a
        // RejectedExecutionException.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.throwable instanceof RejectedExecutionException);
    }

    @Test
    public void contentsListTheChaptersWithTheCurrentOne() throws Exception {
        try (ActivityScenario<ReaderActivity> scenario = open(book())) {
            ReaderView view = opened(scenario);
            // Children of the root item, so index 1 is Chapter 2. Its page field is zero-based, as
            // the tap test below shows.
            TocItem chapter2 = view.docView.getTOC().children.get(1);
            // One-based chapter2.page + 2 is zero-based chapter2.page + 1, which is one page into
            // the chapter.
            ReaderView.goToPage(view, chapter2.page + 2);
            until(() -> page(view) == chapter2.page + 1);
            // The jump records a place to go back to.
            assertTrue(view.canGoBack);

            // Command 12 opens the contents popup, as the checks below show. The idle runs
            // whatever the command posted.
            new ReaderViewCommand(view, 12).run();
            ShadowLooper.idleMainLooper();
            List<String> names = new ArrayList<>();
            for (TocItem item : view.contentsPopup.items) names.add(item.name);
            // The root title item comes first, followed by the three chapters.
            assertEquals(List.of("The Book of Three", "Chapter 1", "Chapter 2", "Chapter 3"), names);
            // The current item is the chapter that holds the page, its parent is expanded, and
            // currentPage is the one-based page.
            assertSame(chapter2, view.contentsPopup.currentItem);
            assertTrue(chapter2.parent.expanded);
            assertEquals(chapter2.page + 2, view.contentsPopup.currentPage);
            assertTrue(view.contentsPopup.popupWindow.isShowing());

            // a tap on Chapter 3 goes there
            view.contentsPopup.listView.measure(1000, 1000);
            view.contentsPopup.listView.layout(0, 0, 1000, 1000);
            view.contentsPopup.listView.getChildAt(3).performClick();
            until(() -> page(view) == chapter2.parent.children.get(2).page);
            // A tap both moves to the chapter's page and closes the popup.
            assertFalse(view.contentsPopup.popupWindow.isShowing());
        }
    }

    @Test
    public void goPanelJumpsToTheReleasedSliderPage() throws Exception {
        try (ActivityScenario<ReaderActivity> scenario = open(book())) {
            ReaderView view = opened(scenario);
            // Command 4 opens the go panel. The idle runs what the command posted.
            new ReaderViewCommand(view, 4).run();
            ShadowLooper.idleMainLooper();
            GoPanelPopup panel = view.goPanelPopup;
            assertTrue(panel.popupWindow.isShowing());
            // The title shown is the file name without its extension.
            assertEquals("Three chapters", panel.titleView.getText().toString());
            int pages = view.pageImageCache.position.pageCount;
            // The slider ends at the page count and, on page 0, starts at 1, so its values are
            // one-based pages.
            assertEquals(pages, (int) panel.slider.getValueTo());
            assertEquals(1f, panel.slider.getValue(), 0f);

            // drag the thumb to the middle and let go
            Slider slider = panel.slider;
            // The slider has no size of its own here, and a touch x only maps to a value once it
            // has one.
            slider.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            slider.layout(0, 0, 1000, 200);
            // At x 500 of a 1000 px slider the value lands near the middle, above page 1.
            release(slider, 500);
            int released = Math.round(slider.getValue());
            assertTrue(released > 1);
            // The label shows the one-based page that was released, out of the page count.
            assertEquals(view.getContext().getString(R.string.reader_page, released, pages), panel.pageView.getText().toString());
            // Releasing the thumb moves the reader to zero-based page released - 1.
            until(() -> page(view) == released - 1);
            // the panel stays open; a second release at the first page goes there
            release(slider, 0);
            assertEquals(1, Math.round(slider.getValue()));
            until(() -> page(view) == 0);

            // a page past the end is refused by the engine: the position stays
            ReaderView.goToPage(view, pages + 5);
            // Gives the engine time to answer, but the page stays at 0.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            assertEquals(0, page(view));
        }
    }

    /** Drags the slider's thumb from x and lets go. */
    private static void release(Slider slider, int x) {
        // Down at x, a 5 px move, and up 100 ms later at x + 5. All three events share down time
        // t.
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + 5, 100, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + 5, 100, 0));
    }

    @Test
    public void housekeepingActions() throws Exception {
        try (ActivityScenario<ReaderActivity> scenario = open(book())) {
            ReaderView view = opened(scenario);
            // One-based 5 is zero-based page 4, so the return to the first page below is an actual
            // move.
            ReaderView.goToPage(view, 5);
            until(() -> page(view) == 4);

            // Command 21 goes back to the first page and saves the position "0".
            new ReaderViewCommand(view, 21).run();
            until(() -> page(view) == 0);
            assertEquals("0", view.bookInfo.position);

            // Command 8 shows the go menu title as a toast and requests the notification
            // permission.
            new ReaderViewCommand(view, 8).run();
            assertEquals(view.getContext().getString(R.string.go_menu_title), ShadowToast.getTextOfLatestToast());
            scenario.onActivity(a -> assertEquals("android.permission.POST_NOTIFICATIONS",
                    Shadows.shadowOf(a).getLastRequestedPermission().requestedPermissions[0]));

            // Command 99 shows the no_info message.
            new ReaderViewCommand(view, 99).run();
            assertEquals(view.getContext().getString(R.string.no_info), ShadowToast.getTextOfLatestToast());
        }
    }
}
