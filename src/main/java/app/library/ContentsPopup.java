/*
 * Shows the document's contents as a flat list of the visible entries (items) in a full-screen
 * popup, indenting each by its depth. Entries are added with addRoot and addItem; expand inserts
 * an entry's children right after it, opening its parents first, and collapseAll cuts the list
 * back to the root and its direct children. findItem marks the current entry, whose row is drawn
 * highlighted, and a tap on a row closes the popup and moves the reader to that entry's page.
 */
package app.library;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import io.gitlab.solvelia.project_s.R;
import io.gitlab.solvelia.project_s.ReaderView;
import io.gitlab.solvelia.project_s.TocItem;

/** The contents popup: the document's entries, expanded down to the current chapter; a tap goes to an entry. */
public final class ContentsPopup {
    public final ReaderView parentView;
    public final PopupWindow popupWindow;
    public final TextView titleView;
    public final RecyclerView listView;
    public final ArrayList<TocItem> items = new ArrayList<>();
    public String language;
    public TocItem toc;
    public TocItem currentItem;
    public int currentPage = -1;

    /** A found row: its position in items, or -1. */
    public static final class Row {
        public final int position;

        Row(int position) {
            this.position = position;
        }
    }

    public final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<>() {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_reader_contents, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TocItem item = items.get(position);
            TextView text = (TextView) holder.itemView;
            // Leaf entries get blank space, open ones a down arrow and closed ones a right arrow,
            // so names line up.
            text.setText((item.children == null ? "  " : item.expanded ? "▾ " : "▸ ") + item.name);
            // 32 px of indent per parent, e.g. an entry at depth 2 starts 64 px in.
            text.setPadding(depth(item) * 32, 12, 12, 12);
            text.setBackgroundColor(item == currentItem ? Color.LTGRAY : Color.TRANSPARENT);
            // The popup is dismissed before the reader jumps to the page.
            text.setOnClickListener(v -> {
                popupWindow.dismiss();
                ReaderView.goToPage(parentView, item.page + 1);
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    };

    public ContentsPopup(ReaderView parentView) {
        this.parentView = parentView;
        View content = LayoutInflater.from(parentView.getContext()).inflate(R.layout.popup_reader_contents, null);
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        titleView = content.findViewById(R.id.contents_title);
        listView = content.findViewById(R.id.contents_list);
        listView.setLayoutManager(new LinearLayoutManager(parentView.getContext()));
        listView.setAdapter(adapter);
    }

    private static int depth(TocItem item) {
        int depth = 0;
        // Counts parent links up to the root, so the root itself has depth 0.
        for (TocItem p = item.parent; p != null; p = p.parent) depth++;
        return depth;
    }

    public void addRoot(TocItem root) {
        items.add(root);
        root.expanded = true;
    }

    public void addItem(TocItem item) {
        items.add(item);
    }

    public void collapseAll() {
        // Keeps only depths 0 and 1 and then marks only toc as expanded, so the arrows of the kept
        // rows match what is shown.
        items.removeIf(item -> depth(item) > 1);
        for (TocItem item : items) item.expanded = item == toc;
        adapter.notifyDataSetChanged();
    }

    /** Shows the entry's children (after expanding its parents). */
    public void expand(TocItem item) {
        // Parents are opened first so the entry is in items before its index is looked up; an
        // entry still not shown (at < 0) is left alone.
        if (item.parent != null) expand(item.parent);
        int at = items.indexOf(item);
        if (item.expanded || at < 0 || item.children == null) return;
        item.expanded = true;
        items.addAll(at + 1, item.children);
        adapter.notifyDataSetChanged();
    }

    /** Finds the entry's row; a found entry becomes the current one. */
    public Row findItem(TocItem item) {
        int position = items.indexOf(item);
        // Only currentItem changes here; rows show the new highlight when they are next bound.
        if (position >= 0) currentItem = item;
        return new Row(position);
    }
}
