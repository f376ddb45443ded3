/*
 * Shows a list as rows of one-line text in a RecyclerView. Each row is a platform
 * simple_list_item_1 view, and binding writes String.valueOf of the item at that position into it.
 */
package library;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** The picker's rows: one text per item of the list. */
public final class FilterListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList items;
    public final int mode;

    public FilterListAdapter(ArrayList items, int mode) {
        this.items = items;
        this.mode = mode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The root of the platform one-line layout is a TextView, which lets onBindViewHolder cast
        // itemView directly.
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is the holder.
        return new RecyclerView.ViewHolder(view) { };
    }

    /**
     * String.valueOf turns a null item into the text "null" instead of throwing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(items.get(position)));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
