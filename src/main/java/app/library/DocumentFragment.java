package app.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.gitlab.solvelia.project_s.R;
import ui.FragmentUtils;

/** The reader's document screen: its bars over an empty content container (PaddingInsetsListener kind 0). */
public class DocumentFragment extends Fragment {
    public static final Logger log = new Logger("document");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return FragmentUtils.inflateScreen(this, inflater, container, R.string.screen_document, 0);
    }
}
