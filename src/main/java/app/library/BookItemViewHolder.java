/*
 * Holds the three text views of one list row, found by id once when the holder is built, so
 * binding code can set the name, size and date without looking them up again.
 */
package app.library;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import io.gitlab.solvelia.project_s.R;

public final class BookItemViewHolder extends ViewHolder {
    public final TextView dateView;
    public final TextView nameView;
    public final TextView sizeView;

    public BookItemViewHolder(View view) {
        super(view);
        View nameFound = view.findViewById(R.id.name);
        this.nameView = (TextView) nameFound;
        View sizeFound = view.findViewById(R.id.size);
        this.sizeView = (TextView) sizeFound;
        View dateFound = view.findViewById(R.id.date);
        this.dateView = (TextView) dateFound;
    }
}
