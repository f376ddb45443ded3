package io.gitlab.solvelia.project_s;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ui.FragmentUtils;

/** The reader activity's screen: its bars over an empty content container (PaddingInsetsListener kind 1). */
public class ReaderActivityFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return FragmentUtils.inflateScreen(this, inflater, container, R.string.screen_reader, 1);
    }
}
