/*
 * Runs the app from its start through StartTest.launch against a storage volume built in a temp
 * directory, then drives the browser tab. It covers listing, opening folders and books, going up
 * to the saved scroll position, the scroll-to-top button and the all-files-access button. Listing
 * finishes while a progress popup shows, so waitForListing alternates idling the main looper with
 * short sleeps until the popup goes. It then advances the clock so scrolling and app bar
 * animations finish. Row views are clicked directly, so they must already be laid out.
 */
package io.gitlab.solvelia.project_s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.material.appbar.AppBarLayout;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;

/** The browser tab from the app's start, on a folder tree made for the test. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * Temp directory that backs the storage volume; made fresh before each test.
     */
    private File root;

    /** A storage volume "Test storage" holding folders d00..d29 (20 books each) and 30 books. */
    @Before
    public void makeTree() throws IOException {
        root = Files.createTempDirectory("storage").toFile();
        for (int i = 0; i < 30; i++) {
            // Two-digit names keep name order equal to number order, so d08 is the ninth row.
            File dir = new File(root, String.format("d%02d", i));
            assertTrue(dir.mkdir());
            for (int j = 0; j < 20; j++) {
                assertTrue(new File(dir, String.format("a%02d.txt", j)).createNewFile());
            }
            assertTrue(new File(root, String.format("book%02d.txt", i)).createNewFile());
        }
        Context context = ApplicationProvider.getApplicationContext();
        // Registering the volume with the shadow StorageManager is what makes the app list it as a
        // storage root with this label.
        shadowOf(context.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("test", root, "Test storage", Process.myUserHandle(), "mounted").build());
    }

    /** Starts the app, opens the Files tab and waits for the first listing. */
    private static BrowserFragment openBrowser(Activity activity) {
        ((LibraryActivity) activity).mTabLayout.getTabAt(2).select();
        // Runs the tab selection so the browser fragment is added before the fragments are
        // searched.
        ShadowLooper.idleMainLooper();
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof BrowserFragment) {
                BrowserFragment browser = (BrowserFragment) f;
                waitForListing(browser);
                return browser;
            }
        }
        throw new AssertionError("no browser tab");
    }

    /** Lets the background listing post its ReloadTask and the scroll animations finish. */
    private static void waitForListing(BrowserFragment browser) {
        // At most 200 rounds of 10 ms, roughly two seconds, waiting for the progress popup to
        // close; the sleep gives the listing work time to post its result.
        for (int i = 0; i < 200 && browser.progressPopup.getWindow().isShowing(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Advances the main looper clock by two seconds even when the popup never showed, so
        // posted delays and animations complete.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static void clickRow(BrowserFragment browser, int position) {
        // Works only for a row that has a bound view holder; an off-screen position gives null and
        // fails the test with a NullPointerException.
        browser.recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void listsOpensGoesUpAndScrollsToTop() {
        try (ActivityScenario<Activity> scenario = StartTest.launch()) {
            scenario.onActivity(activity -> {
                BrowserFragment browser = openBrowser(activity);
                // The storage root is titled by its label; folders come first, then files by name.
                assertEquals("Test storage", browser.topAppBar.getTitle().toString());
                // 30 folders plus 30 book files in the root.
                assertEquals(60, browser.adapter.getItemCount());
                assertFalse(browser.progressPopup.getWindow().isShowing());
                assertEquals("d00/", ((TextView) browser.recyclerView.getChildAt(0)).getText().toString());
                assertEquals(View.GONE, browser.fabScrollToTop.getVisibility());

                browser.recyclerView.scrollBy(0, 300);
                settle();
                // scrollY is the fragment's record of the scroll offset and follows the 300 px
                // scroll exactly; the top button now shows.
                assertEquals(300, browser.scrollY);
                assertEquals(View.VISIBLE, browser.fabScrollToTop.getVisibility());

                // A subfolder is shown from the top; scrolling it does not disturb the way back.
                clickRow(browser, 8);
                waitForListing(browser);
                assertEquals("d08", browser.topAppBar.getTitle().toString());
                assertEquals(20, browser.adapter.getItemCount());
                assertEquals(0, browser.scrollY);
                assertEquals(View.GONE, browser.fabScrollToTop.getVisibility());

                // A book file opens the reader on its file.
                clickRow(browser, 1);
                Intent reader = shadowOf(activity).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, reader.getAction());
                // Row 1 of d08 is a01.txt; the reader gets a file Uri for it.
                assertEquals(Uri.fromFile(new File(root, "d08/a01.txt")), reader.getData());
                // The reader activity is expected in the same package as ReaderUtils.
                assertEquals(ReaderUtils.class.getPackage().getName() + ".ReaderActivity", reader.getComponent().getClassName());

                browser.recyclerView.scrollBy(0, 200);
                settle();
                assertEquals(200, browser.scrollY);

                // Up: the parent again, at the position it was left at.
                Toolbar bar = browser.topAppBar;
                // The toolbar's first child is clicked as its up control.
                bar.getChildAt(0).performClick();
                waitForListing(browser);
                assertEquals("Test storage", browser.topAppBar.getTitle().toString());
                // The parent comes back at its own 300, not at the 200 scrolled in the child.
                assertEquals(300, browser.scrollY);

                // The top button scrolls back and shows the collapsed app bar again.
                browser.appBarLayout.setExpanded(false, false);
                settle();
                AppBarLayout.Behavior behavior = (AppBarLayout.Behavior)
                        ((CoordinatorLayout.LayoutParams) browser.appBarLayout.getLayoutParams()).getBehavior();
                assertTrue(behavior.getTopAndBottomOffset() < 0);
                browser.fabScrollToTop.performClick();
                settle();
                assertEquals(0, browser.scrollY);
                // An offset of zero means the app bar is fully expanded again.
                assertEquals(0, behavior.getTopAndBottomOffset());
            });
        }
    }

    @Test
    public void storageButtonOpensAllFilesAccessOrExplainsWhyNot() {
        try (ActivityScenario<Activity> scenario = StartTest.launch()) {
            scenario.onActivity(activity -> {
                BrowserFragment browser = openBrowser(activity);
                View button = activity.findViewById(R.id.btnStorageAccess);
                button.performClick();
                // The button starts the system's all-files-access settings screen for this package
                // and expects a result back.
                Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
                assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", settings.getAction());
                assertEquals("package:" + activity.getPackageName(), settings.getDataString());

                // The folder picker asks for a folder tree.
                browser.topAppBar.getMenu().performIdentifierAction(browser.topAppBar.getMenu().getItem(0).getItemId(), 0);
                assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

                // A device without that screen: the message dialog tells so.
                shadowOf(activity.getApplication()).checkActivities(true);
                button.performClick();
                ShadowLooper.idleMainLooper();
                AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                assertEquals(activity.getString(R.string.cannot_open_all_files_access),
                        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            });
        }
    }
}
