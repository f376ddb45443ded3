/*
 * Starts the app the way the launcher would and checks its first screen under Robolectric with
 * native graphics. launch() binds a created DBService for the app's bindService, then fires the
 * package's launch intent and idles the main looper. texts() collects the visible texts of a view
 * tree, and screenshot() renders the window into a PNG file. The test runs all three in turn on
 * the activity that the launch brings up.
 */
package io.gitlab.solvelia.project_s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import io.gitlab.solvelia.project_s.db.DBService;

/**
 * The app's start: launches the manifest's launcher intent, prints the texts the screen shows and
 * writes a screenshot to target/start.png (README: "Start the app").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    /** Launches the launcher activity; the caller gets the running activity. */
    public static ActivityScenario<Activity> launch() {
        Context context = ApplicationProvider.getApplicationContext();
        // Robolectric creates no service on bindService: the book database service is created and
        // handed to the app's bindService here, as Android would do.
        DBService db = Robolectric.buildService(DBService.class).create().get();
        // The binding is registered before the launch so that it is in place when the started
        // activity binds to the service.
        org.robolectric.Shadows.shadowOf((Application) context).setComponentNameAndServiceForBindService(
                new ComponentName(context, DBService.class), db.onBind(null));
        // The intent comes from the manifest's launcher entry, so the test follows whichever
        // activity the manifest names rather than naming one itself.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityScenario<Activity> scenario = ActivityScenario.launch(intent);
        // Runs the main-looper tasks queued during start-up, so the caller sees the activity after
        // that work has run.
        ShadowLooper.idleMainLooper();
        return scenario;
    }

    /** The shown texts of a view tree, in drawing order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is INVISIBLE or GONE cuts off its whole subtree, so a visible child under a
        // hidden parent is never counted.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Subclasses of TextView such as Button are counted too; empty texts are left out, so
        // blank labels do not show up as "".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // Parent before children, children in index order (depth first): a group holding TextView
        // "A" and then a group with "B" gives [A, B].
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Draws the decor view into a bitmap of its current size, so the view must already be laid
     * out: createBitmap rejects a width or height of zero.
     */
    public static void screenshot(Activity activity, String path) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The file stream is closed even if compress fails; the target directory must already
        // exist or the constructor throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void startShowsTheLibraryTabs() throws IOException {
        // Closing the scenario at the end of the block tears the activity down even when an
        // assertion fails.
        try (ActivityScenario<Activity> scenario = launch()) {
            scenario.onActivity(activity -> {
                assertEquals(LibraryActivity.class, activity.getClass());
                List<String> texts = texts(activity.getWindow().getDecorView());
                System.out.println("Screen texts: " + texts);
                // containsAll checks only that the four tab labels are present, not their order or
                // what else is shown.
                assertTrue(texts.containsAll(List.of(activity.getString(R.string.tab_library),
                        activity.getString(R.string.tab_recent), activity.getString(R.string.tab_files),
                        activity.getString(R.string.tab_reading))));
                // The onActivity callback cannot throw a checked exception, so the IOException is
                // rethrown unchecked.
                try {
                    screenshot(activity, "target/start.png");
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            });
        }
    }
}
