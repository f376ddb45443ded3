/*
 * Applies a freshly listed directory to the browser fragment. It sets the toolbar title, swaps the
 * list contents, expands the app bar, places the scroll position, hides the progress popup and
 * then runs the optional callback, in that order. When restorePosition is set, it pops the last
 * saved offset from the fragment's position stack. Otherwise it jumps to the top and clears the
 * tracked offsets that NavigationClickListener scrolls back by.
 */
package app.library;

import android.graphics.Point;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import io.gitlab.solvelia.project_s.BrowserFragment;
import io.gitlab.solvelia.project_s.FileListAdapter;
import io.gitlab.solvelia.project_s.ReaderUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Stack;

public final class ReloadTask implements Runnable {
    public final File file;
    public final BrowserFragment owner;
    public final ArrayList paths;
    public final boolean restorePosition;
    public final Runnable onComplete;

    public ReloadTask(File file, BrowserFragment browserFragment, ArrayList arrayList, boolean restorePosition, Runnable onComplete) {
        this.file = file;
        this.owner = browserFragment;
        this.paths = arrayList;
        this.restorePosition = restorePosition;
        this.onComplete = onComplete;
    }

    @Override
    public final void run() {
        Logger logger = BrowserFragment.log;
        File file = this.file;
        BrowserFragment fragment = this.owner;
        ArrayList paths = this.paths;
        // A known storage location is shown by its label instead of the directory name
        String title = file.getName();
        // The first location whose path equals the absolute path supplies the title; if none
        // matches, the plain directory name stays.
        for (StorageLocation location : (ArrayList<StorageLocation>) StorageLocations.list) {
            if (Objects.equals(file.getAbsolutePath(), location.path)) {
                title = location.name;
                break;
            }
        }
        Toolbar topAppBar = fragment.topAppBar;
        topAppBar.setTitle(title);
        Logger utilsLogger = ReaderUtils.log;
        ArrayList items = fragment.items;
        FileListAdapter adapter = fragment.adapter;
        ReaderUtils.replaceItems(items, paths, adapter);
        AppBarLayout appBarLayout = fragment.appBarLayout;
        appBarLayout.setExpanded(true, true);
        if (restorePosition) {
            Stack positionStack = fragment.positionStack;
            // An empty stack leaves the scroll wherever the list ended up after the items were
            // replaced.
            if (!positionStack.isEmpty()) {
                Point point = (Point) positionStack.pop();
                RecyclerView recyclerView = fragment.recyclerView;
                // The list is first reset to position zero, so a saved offset such as (0, 900) is
                // scrolled from the top rather than from the old position.
                recyclerView.scrollToPosition(0);
                RecyclerView restoredView = fragment.recyclerView;
                restoredView.smoothScrollBy(point.x, point.y);
            }
        } else {
            FloatingActionButton fabScrollToTop = fragment.fabScrollToTop;
            if (fabScrollToTop.isOrWillBeShown()) {
                FloatingActionButton fab = fragment.fabScrollToTop;
                fab.hide();
            }
            RecyclerView recyclerView = fragment.recyclerView;
            recyclerView.scrollToPosition(0);
            // Zeroing these keeps them in step with the list being at the top, so a later
            // scroll-back click scrolls by nothing.
            fragment.scrollX = 0;
            fragment.scrollY = 0;
        }
        ProgressPopup progressPopup = fragment.progressPopup;
        progressPopup.hide();
        Runnable onComplete = this.onComplete;
        // onComplete may be null; when given, it runs only after the progress popup is hidden.
        if (onComplete != null) {
            onComplete.run();
        }
    }
}
