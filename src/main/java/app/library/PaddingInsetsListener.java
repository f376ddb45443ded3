/*
 * Spreads window insets over a screen made of a top app bar, a bottom app bar and a content
 * container. Kind decides the fragment type the owner is cast to: 0 DocumentFragment, 1
 * ReaderActivityFragment, 2 OptionsFragment, any other SearchFragment. Apart from that cast, the
 * four branches run the same steps. Each picks an inset mask through FragmentUtils.shouldPad,
 * gives part of the insets to whichever bar is visible, pads the container with the rest and
 * returns the insets as consumed.
 */
package app.library;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomappbar.BottomAppBar;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import io.gitlab.solvelia.project_s.ReaderActivityFragment;
import ui.FragmentUtils;

public final class PaddingInsetsListener
        implements OnApplyWindowInsetsListener {
    /**
     * Selects the branch in onApplyWindowInsets, and so the type the fragment field must have. A
     * mismatch fails with a ClassCastException on the first insets pass.
     */
    public final int kind;
    public final Fragment fragment;
    public final AppBarLayout appBar;
    public final MaterialToolbar toolbar;
    public final BottomAppBar bottomBar;
    /**
     * Added to the container's bottom padding when the bottom bar takes the bottom inset, so
     * content clears the bar itself and not only the system area below it.
     */
    public final int bottomBarHeight;
    public final ViewGroup container;

    public PaddingInsetsListener(Fragment fragment, AppBarLayout appBar, MaterialToolbar toolbar, BottomAppBar bottomBar, int bottomBarHeight, ViewGroup container, int kind) {
        this.kind = kind;
        this.fragment = fragment;
        this.appBar = appBar;
        this.toolbar = toolbar;
        this.bottomBar = bottomBar;
        this.bottomBarHeight = bottomBarHeight;
        this.container = container;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat origWindowInsetsCompat) {
        switch (this.kind) {
            case 0 -> {
                WindowInsetsCompat windowInsets = origWindowInsetsCompat;
                AppBarLayout appBarLayout = this.appBar;
                MaterialToolbar toolbar = this.toolbar;
                BottomAppBar bottomBar = this.bottomBar;
                int bottomBarHeight = this.bottomBarHeight;
                ViewGroup container = this.container;
                Logger logger = DocumentFragment.log;
                DocumentFragment documentFragment = (DocumentFragment) this.fragment;
                // When shouldPad is true, mask 128 is used; otherwise mask 647 is. The chosen mask
                // decides which insets every view in this layout is padded for.
                int typeMask = FragmentUtils.shouldPad(documentFragment) ? 128 : 647;
                Insets insets = windowInsets.getInsets(typeMask);
                // The top bar takes the top inset, otherwise the bottom bar takes the bottom one
                if (appBarLayout.getVisibility() == 0) {
                    toolbar.setPadding(
                            insets.left, insets.top, insets.right, toolbar.getPaddingBottom());
                    // The top is zeroed because the toolbar already holds it; otherwise the
                    // container would be pushed down a second time. The bottom inset stays with
                    // the container, since the bottom bar is not padded in this case.
                    insets = Insets.of(insets.left, 0, insets.right, insets.bottom);
                } else {
                    if (bottomBar.getVisibility() == 0) {
                        bottomBar.setPadding(
                                insets.left, bottomBar.getPaddingTop(), insets.right, insets.bottom);
                        // For example, a bottom inset of 48 and a bottomBarHeight of 56 give the
                        // container 104 pixels of bottom padding. The top inset stays with the
                        // container because the app bar is hidden.
                        insets = Insets.of(
                                insets.left,
                                insets.top,
                                insets.right,
                                insets.bottom + bottomBarHeight);
                    }
                }
                // When neither bar is visible, the container takes all four insets unchanged.
                container.setPadding(
                        insets.left,
                        insets.top,
                        insets.right,
                        insets.bottom
                );
                return WindowInsetsCompat.CONSUMED;
            }

            case 1 -> {
                WindowInsetsCompat windowInsets = origWindowInsetsCompat;
                AppBarLayout appBarLayout = this.appBar;
                MaterialToolbar toolbar = this.toolbar;
                BottomAppBar bottomBar = this.bottomBar;
                int bottomBarHeight = this.bottomBarHeight;
                ViewGroup container = this.container;
                ReaderActivityFragment activityFragment = (ReaderActivityFragment) this.fragment;
                // The same mask choice as kind 0, here judged for the ReaderActivityFragment
                // owner.
                int typeMask = FragmentUtils.shouldPad(activityFragment) ? 128 : 647;
                Insets insets = windowInsets.getInsets(typeMask);
                if (appBarLayout.getVisibility() == 0) {
                    toolbar.setPadding(
                            insets.left, insets.top, insets.right, toolbar.getPaddingBottom());
                    insets = Insets.of(
                            insets.left,
                            0, insets.right,
                            insets.bottom);
                } else if (bottomBar.getVisibility() == 0) {
                    bottomBar.setPadding(
                            insets.left,
                            bottomBar.getPaddingTop(),
                            insets.right,
                            insets.bottom);
                    insets = Insets.of(
                            insets.left,
                            insets.top,
                            insets.right,
                            insets.bottom + bottomBarHeight);
                }
                // In every branch, the left and right insets reach both the padded bar and the
                // container, so bars and content line up sideways.
                container.setPadding(
                        insets.left,
                        insets.top,
                        insets.right,
                        insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            }

            case 2 -> {
                WindowInsetsCompat windowInsets = origWindowInsetsCompat;
                AppBarLayout appBarLayout = this.appBar;
                MaterialToolbar toolbar = this.toolbar;
                BottomAppBar bottomBar = this.bottomBar;
                int bottomBarHeight = this.bottomBarHeight;
                ViewGroup container = this.container;
                // Kind 2 follows the same steps with an OptionsFragment owner.
                OptionsFragment optionsFragment = (OptionsFragment) this.fragment;
                int typeMask = FragmentUtils.shouldPad(optionsFragment) ? 128 : 647;
                Insets insets = windowInsets.getInsets(typeMask);
                if (appBarLayout.getVisibility() == 0) {
                    toolbar.setPadding(
                            insets.left,
                            insets.top,
                            insets.right,
                            toolbar.getPaddingBottom());
                    insets = Insets.of(
                            insets.left,
                            0,
                            insets.right,
                            insets.bottom);
                } else if (bottomBar.getVisibility() == 0) {
                    bottomBar.setPadding(
                            insets.left,
                            bottomBar.getPaddingTop(),
                            insets.right,
                            insets.bottom);
                    // The bar height is added even when there is no bottom inset. For example, 0 +
                    // 56 gives 56, so content still clears the bar.
                    insets = Insets.of(
                            insets.left,
                            insets.top,
                            insets.right,
                            insets.bottom + bottomBarHeight);
                }
                container.setPadding(
                        insets.left,
                        insets.top,
                        insets.right,
                        insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            }

            default -> {
                WindowInsetsCompat windowInsets = origWindowInsetsCompat;
                AppBarLayout appBarLayout = this.appBar;
                MaterialToolbar toolbar = this.toolbar;
                BottomAppBar bottomBar = this.bottomBar;
                int bottomBarHeight = this.bottomBarHeight;
                ViewGroup container = this.container;
                Logger logger = SearchFragment.log;
                // Any kind other than 0, 1 or 2 lands here, so the fragment must be a
                // SearchFragment.
                SearchFragment searchFragment = (SearchFragment) this.fragment;
                int typeMask = FragmentUtils.shouldPad(searchFragment) ? 128 : 647;
                Insets insets = windowInsets.getInsets(typeMask);
                if (appBarLayout.getVisibility() == 0) {
                    toolbar.setPadding(
                            insets.left,
                            insets.top,
                            insets.right,
                            toolbar.getPaddingBottom());
                    // Zeroing the top here too keeps the toolbar the only view padded for the top
                    // inset.
                    insets = Insets.of(insets.left, 0, insets.right, insets.bottom);
                } else if (bottomBar.getVisibility() == 0) {
                    bottomBar.setPadding(
                            insets.left, bottomBar.getPaddingTop(), insets.right, insets.bottom);
                    insets = Insets.of(
                            insets.left,
                            insets.top,
                            insets.right,
                            insets.bottom + bottomBarHeight);
                }
                container.setPadding(
                        insets.left,
                        insets.top,
                        insets.right,
                        insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            }
        }
    }
}
