package app.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.gitlab.solvelia.project_s.R;
import ui.FragmentUtils;

/** The reader's options screen: its bars over an empty content container (PaddingInsetsListener kind 2). */
public class OptionsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return FragmentUtils.inflateScreen(this, inflater, container, R.string.screen_options, 2);
    }
}
