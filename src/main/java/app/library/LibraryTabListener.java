/*
 * Supplies tab titles for the library screen's tab layout and adjusts its window insets.
 * onConfigureTab maps each page position to a string resource. onApplyWindowInsets pads the
 * activity's tab layout by the side and bottom insets and returns what remains. Both read the
 * activity passed to the constructor, and the inset handler needs its mTabLayout to be set first.
 */
package app.library;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import app.common.Guards;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import io.gitlab.solvelia.project_s.LibraryActivity;
import io.gitlab.solvelia.project_s.R;

public final class LibraryTabListener implements TabLayoutMediator.TabConfigurationStrategy, OnApplyWindowInsetsListener {
    public final LibraryActivity activity;

    public LibraryTabListener(LibraryActivity libraryActivity) {
        super();
        activity = libraryActivity;
    }

    /**
     * Positions 0 to 3 give library, recent, files and reading; any other position throws, so the
     * mediated pager can have at most four pages.
     */
    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        String title;

        Logger logger = LibraryActivity.log;
        LibraryActivity activity = this.activity;

        switch (position) {
            case 0:
                title = activity.getString(R.string.tab_library);
                break;
            case 1:
                title = activity.getString(R.string.tab_recent);
                break;
            case 2:
                title = activity.getString(R.string.tab_files);
                break;
            case 3:
                title = activity.getString(R.string.tab_reading);
                break;
            default:
                throw new IllegalArgumentException("Invalid position " + position);
        }

        // Sets the title (and the description when none is set) and updates the tab's view.
        tab.setText(title);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Logger logger = LibraryActivity.log;
        LibraryActivity activity = this.activity;
        // The same type mask is read here and written back below, so the amounts taken as padding
        // come off exactly these insets.
        Insets systemInsets = windowInsets.getInsets(647);
        // What the padding takes: left, right and bottom; top is zero.
        Insets paddedInsets = Insets.of(systemInsets.left, 0, systemInsets.right, systemInsets.bottom);
        View tabLayout = activity.mTabLayout;
        if (tabLayout != null) {
            // The tab layout takes the side and bottom insets as padding; the rest is passed on
            int paddingTop = tabLayout.getPaddingTop();
            int paddingBottom = systemInsets.bottom;
            tabLayout.setPadding(systemInsets.left, paddingTop, systemInsets.right, paddingBottom);
            int zero = 0;
            Insets current = windowInsets.getInsets(647);
            // Subtracts only what the padding took, clamped at zero. Insets of (10, 24, 10, 48)
            // pass on as (0, 24, 0, 0).
            int left = current.left > paddedInsets.left ? current.left - paddedInsets.left : 0;
            int top = current.top > paddedInsets.top ? current.top - paddedInsets.top : 0;
            int right = current.right > paddedInsets.right ? current.right - paddedInsets.right : 0;
            int bottom = current.bottom > paddedInsets.bottom ? current.bottom - paddedInsets.bottom : zero;

            Insets insets = Insets.of(left, top, right, bottom);

            WindowInsetsCompat.Builder builder = new WindowInsetsCompat.Builder(windowInsets);
            builder.setInsets(647, insets);
            return builder.build();
        } else {
            // Reached when mTabLayout was never assigned; the branch ends in a throw either way,
            // since throw null raises a NullPointerException if the call returns.
            Guards.throwUninitializedPropertyAccessException("mTabLayout");
            throw null;
        }
    }
}
