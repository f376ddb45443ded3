package app.library;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import checks.Guards;
import graphics.InsetValues;
import io.gitlab.solvelia.project_s.LibraryActivity;
import strings.StringConcat;
import tabs.TabEntry;
import tabs.TabItemView;
import tabs.TabTitleStrategy;
import viewinsets.InsetsListener;
import viewinsets.InsetsState;
import viewinsets.InsetsStateBuilder;
import viewinsets.InsetsStateBuilder29;
import viewinsets.InsetsStateBuilder30;
import viewinsets.InsetsStateBuilder34;
import viewinsets.InsetsStateBuilderLegacy;
import viewinsets.InsetsStateImpl;

/**
 * Provides titles for the four library tabs and gives the bottom system inset to the tab layout as
 * padding.
 */
public final class LibraryTabListener implements TabTitleStrategy, InsetsListener {
    public final LibraryActivity activity;

    public LibraryTabListener(LibraryActivity mLibraryActivity) {
        super();
        activity = mLibraryActivity;
    }

    @Override
    public void updateTab(TabEntry tab, int position) {
        String desc;

        Logger logger = LibraryActivity.log;
        LibraryActivity activity = this.activity;

        // Only positions 0 to 3 are valid; any other position throws IllegalArgumentException.
        switch (position) {
            case 0:
                desc = activity.getString(2131887060);
                break;
            case 1:
                desc = activity.getString(2131887058);
                break;
            case 2:
                desc = activity.getString(2131887055);
                break;
            case 3:
                desc = activity.getString(2131887052);
                break;
            default:
                throw new IllegalArgumentException(StringConcat.append(position, "Invalid position "));
        }

        // TextUtils.isEmpty(null) is true, so the description is set whenever desc is non-empty.
        if (TextUtils.isEmpty(null) && !TextUtils.isEmpty(desc)) {
            tab.view.setContentDescription(desc);
        }
        // The title is assigned before the view update so the update shows the new text.
        tab.text = desc;
        TabItemView tabView = tab.view;
        if (tabView != null) {
            tabView.update();
        }
    }

    @Override
    public InsetsState applyInsets(View view, InsetsState windowInsets) {
        Logger logger = LibraryActivity.log;
        LibraryActivity activity = this.activity;
        InsetsStateImpl impl = windowInsets.impl;
        // The same inset mask 647 is read here, read again below and written back in the returned
        // state.
        InsetValues systemInsets = impl.getInsets(647);
        // Keeps only the bottom value; left, top and right are zero.
        InsetValues bottomInsets = InsetValues.of(0, 0, 0, systemInsets.bottom);
        View viewById = activity.mTabLayout;
        if (viewById != null) {
            // The tab layout takes the bottom inset as padding; the rest is passed on
            int paddingTop = viewById.getPaddingTop();
            int paddingBottom = systemInsets.bottom;
            // Left and right insets become horizontal padding, the existing top padding is kept,
            // and the bottom inset becomes the bottom padding.
            viewById.setPadding(systemInsets.left, paddingTop, systemInsets.right, paddingBottom);
            int zero = 0;
            InsetValues current = impl.getInsets(647);
            // Subtracts only what the padding took, clamped at zero. Insets of (10, 24, 10, 48)
            // pass on as (10, 24, 10, 0).
            int left = current.left > bottomInsets.left ? current.left - bottomInsets.left : 0;
            int top = current.top > bottomInsets.top ? current.top - bottomInsets.top : 0;
            int right = current.right > bottomInsets.right ? current.right - bottomInsets.right : 0;
            int bottom = current.bottom > bottomInsets.bottom ? current.bottom - bottomInsets.bottom : zero;

            InsetValues insets = InsetValues.of(left, top, right, bottom);
            int sdkInt = Build.VERSION.SDK_INT;

            // The builder starts from the incoming state, and only the mask 647 insets are
            // replaced.
            InsetsStateBuilder builder;
            if (sdkInt >= 34) {
                builder = new InsetsStateBuilder34(windowInsets);
            } else if (sdkInt >= 30) {
                builder = new InsetsStateBuilder30(windowInsets);
            } else if (sdkInt >= 29) {
                builder = new InsetsStateBuilder29(windowInsets);
            } else {
                builder = new InsetsStateBuilderLegacy(windowInsets);
            }
            builder.setInsets(647, insets);
            return builder.build();
        } else {
            // Reached when mTabLayout is null. The throw null means this method never returns
            // normally on this path.
            Guards.throwUninitializedPropertyAccessException("mTabLayout");
            throw null;
        }
    }
}
