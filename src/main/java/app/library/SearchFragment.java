/*
 * Runs text search inside the open document. onCreateView builds the screen, binds the query box,
 * the two flag boxes and the two lists, and wires the editor action, hit taps, history taps and
 * the clear button. search runs findText as an EngineTask on the reader view and, on success,
 * replaces the hits and their labels; it saves the query unless the same query with the same flags
 * is already in the history. loadHistory reads the stored history through the reader's dispatcher
 * and rebuilds history and its adapter together, so a list position indexes both.
 */
package app.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import app.books.db.MainDispatcher;
import app.books.db.SearchHistoryItem;
import app.tasks.EngineTask;
import io.gitlab.solvelia.project_s.DocView;
import io.gitlab.solvelia.project_s.R;
import io.gitlab.solvelia.project_s.ReaderActivity;
import io.gitlab.solvelia.project_s.ReaderView;
import ui.FragmentUtils;

/**
 * The reader's text search (PaddingInsetsListener kind 3): finds the query in the open document
 * through the engine, case-sensitive and by whole words as the boxes say, and lists the hits (a tap
 * goes to the hit's page). Every search is kept in the text-search history, listed below (a tap
 * searches again) with the button that clears it.
 */
public class SearchFragment extends Fragment {
    public static final Logger log = new Logger("search");
    /**
     * Kept in the same order as hitAdapter's rows, so a tapped position indexes its hit.
     */
    public final List<DocView.Hit> hits = new ArrayList<>();
    /**
     * Parallel to historyAdapter's labels; loadHistory refills both together.
     */
    public final List<SearchHistoryItem> history = new ArrayList<>();
    public EditText queryEdit;
    public CheckBox caseSensitiveCheck, wholeWordsCheck;
    public ListView hitList, historyList;
    public ArrayAdapter<String> hitAdapter, historyAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = FragmentUtils.inflateScreen(this, inflater, container, R.string.screen_search, 3);
        // Inflated into the screen's container and attached to it, so the call returns the
        // container that now holds the search layout.
        View content = inflater.inflate(R.layout.screen_search, root.findViewById(R.id.screenContainer), true);
        queryEdit = content.findViewById(R.id.searchQuery);
        caseSensitiveCheck = content.findViewById(R.id.searchCaseSensitive);
        wholeWordsCheck = content.findViewById(R.id.searchWholeWords);
        hitList = content.findViewById(R.id.searchHits);
        historyList = content.findViewById(R.id.searchHistory);
        hitList.setAdapter(hitAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1));
        historyList.setAdapter(historyAdapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1));
        // Any editor action starts a search and is consumed; search ignores an empty query.
        queryEdit.setOnEditorActionListener((v, actionId, event) -> {
            search(queryEdit.getText().toString(), caseSensitiveCheck.isChecked(), wholeWordsCheck.isChecked());
            return true;
        });
        hitList.setOnItemClickListener((parent, view, position, id) -> {
            // The hit's page is passed one higher, as in its label; for example, hit.page 4 goes
            // to 5. The screen then pops itself off the back stack.
            ReaderView.goToPage(reader().readerView, hits.get(position).page + 1);
            getParentFragmentManager().popBackStack();
        });
        historyList.setOnItemClickListener((parent, view, position, id) -> {
            // The tapped item's flags are put back into the boxes before it is searched again, so
            // the screen shows what was searched.
            SearchHistoryItem item = history.get(position);
            queryEdit.setText(item.searchQuery);
            caseSensitiveCheck.setChecked(item.caseSensitive);
            wholeWordsCheck.setChecked(item.wholeWords);
            search(item.searchQuery, item.caseSensitive, item.wholeWords);
        });
        // The history is reloaded once the service answers, whatever the result flag.
        content.findViewById(R.id.searchClearHistory).setOnClickListener(v -> reader().dispatcher.dispatch(
                binder -> binder.service.clearTextSearchHistory(binder.handler, ok -> loadHistory())));
        loadHistory();
        return root;
    }

    private ReaderActivity reader() {
        return (ReaderActivity) requireActivity();
    }

    /** Finds the text in the engine's pages and keeps the search in the history. */
    public void search(String query, boolean caseSensitive, boolean wholeWords) {
        // An empty query is neither searched nor added to the history.
        if (query.isEmpty()) return;
        log.debug("search " + query);
        ReaderView view = reader().readerView;
        view.execute(new EngineTask() {
            // Set in runCommand and read in onSuccess.
            List<DocView.Hit> found;

            @Override
            public void runCommand() {
                found = view.docView.findText(query, caseSensitive, wholeWords);
            }

            @Override
            public void onSuccess() {
                // The old hits and labels are replaced only when the task succeeds.
                hits.clear();
                hits.addAll(found);
                hitAdapter.clear();
                for (DocView.Hit hit : found) {
                    hitAdapter.add(hitAdapter.getContext().getString(R.string.search_hit, hit.page + 1, hit.text));
                }
            }
        });
        // A search already in the history is not saved again.
        for (SearchHistoryItem old : history) {
            // A match needs the same text and both flags; the same words with other flags are
            // saved as a new entry.
            if (old.searchQuery.equals(query) && old.caseSensitive == caseSensitive && old.wholeWords == wholeWords) return;
        }
        // The new item is stamped with the current time, and the history is reloaded once the save
        // answers.
        SearchHistoryItem item = new SearchHistoryItem(System.currentTimeMillis(), query, caseSensitive, wholeWords);
        reader().dispatcher.dispatch(binder -> binder.service.saveTextSearchHistoryItem(item, binder.handler, ok -> loadHistory()));
    }

    /** Lists the text-search history, the latest first, each query with its flags. */
    public void loadHistory() {
        MainDispatcher dispatcher = reader().dispatcher;
        // Each load rebuilds both lists from scratch, so they are cleared first and never collect
        // duplicate rows.
        dispatcher.dispatch(binder -> binder.service.loadTextSearchHistory(binder.handler, list -> {
            history.clear();
            historyAdapter.clear();
            for (Object o : list) {
                SearchHistoryItem item = (SearchHistoryItem) o;
                history.add(item);
                String label = item.searchQuery;
                // Flags are appended after a dot; for example, a query with both boxes checked
                // becomes the query, the case-sensitive label and the whole-words label joined by
                // " · ".
                if (item.caseSensitive) label += " · " + historyAdapter.getContext().getString(R.string.search_case_sensitive);
                if (item.wholeWords) label += " · " + historyAdapter.getContext().getString(R.string.search_whole_words);
                historyAdapter.add(label);
            }
        }));
    }
}
