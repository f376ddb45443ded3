/*
 * Shows a long operation's progress screen. onCreateView inflates the layout and fills a Binding
 * with the title, bar, percent, pages, bookmarks, status and details views, which callers write
 * through while the view exists. onDestroyView drops the binding, so it is null whenever there is
 * no view, and finish marks the work completed and removes the fragment.
 */
package app.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.gitlab.solvelia.project_s.R;

/** Shows a long operation's title and progress; CallbackAdapter updates and resets it. */
public class ProgressFragment extends Fragment {
    /** The fragment's views, while it has them. */
    public static final class Binding {
        public TextView titleText, percentText, pagesText, bookmarksText, statusText;
        public ProgressBar progressBar;
        public View detailsView;
    }

    /**
     * Null before onCreateView and after onDestroyView, so check it before writing to the views.
     */
    public Binding binding;
    public boolean completed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_progress, container, false);
        binding = new Binding();
        binding.titleText = view.findViewById(R.id.progress_title);
        binding.progressBar = view.findViewById(R.id.progress_bar);
        binding.percentText = view.findViewById(R.id.progress_percent);
        binding.pagesText = view.findViewById(R.id.progress_pages);
        binding.bookmarksText = view.findViewById(R.id.progress_bookmarks);
        binding.statusText = view.findViewById(R.id.progress_status);
        binding.detailsView = view.findViewById(R.id.progress_details);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released with the view, so the fragment keeps no views that are no longer shown.
        binding = null;
    }

    /** Closes the screen: the fragment removes itself. */
    public void finish() {
        completed = true;
        // commitAllowingStateLoss lets the removal go through even after the state is saved; when
        // the fragment is not added, only the completed flag is set.
        if (isAdded()) getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
