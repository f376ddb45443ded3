package ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomappbar.BottomAppBar;

import app.library.AppProperties;
import app.library.PaddingInsetsListener;
import io.gitlab.solvelia.project_s.R;

/** The reader's screens (DocumentFragment, ReaderActivityFragment, OptionsFragment, SearchFragment). */
public final class FragmentUtils {
    private FragmentUtils() {
    }

    /**
     * True when the screen pads for the display cutout alone: in full screen (app.fullscreen) the
     * system bars are hidden and only show over the content for a while.
     */
    public static boolean shouldPad(Fragment fragment) {
        return AppProperties.load(fragment.requireContext()).getInt(0, "app.fullscreen") != 0;
    }

    /**
     * A screen with the title: the top app bar, the bottom app bar or neither, as the toolbar location
     * setting says (0 top, 1 bottom, else none), and the content container; the window insets pad
     * them through the PaddingInsetsListener of the kind.
     */
    public static View inflateScreen(Fragment fragment, LayoutInflater inflater, ViewGroup parent, int title, int kind) {
        View root = inflater.inflate(R.layout.fragment_reader_screen, parent, false);
        AppBarLayout appBar = root.findViewById(R.id.screenAppBar);
        MaterialToolbar toolbar = root.findViewById(R.id.screenToolbar);
        BottomAppBar bottomBar = root.findViewById(R.id.screenBottomBar);
        toolbar.setTitle(title);
        int location = AppProperties.load(fragment.requireContext()).getInt(0, "app.toolbar.location");
        appBar.setVisibility(location == 0 ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(location == 1 ? View.VISIBLE : View.GONE);
        ViewCompat.setOnApplyWindowInsetsListener(root, new PaddingInsetsListener(fragment, appBar, toolbar, bottomBar,
                fragment.getResources().getDimensionPixelSize(R.dimen.screen_bar_height), root.findViewById(R.id.screenContainer), kind));
        return root;
    }
}
