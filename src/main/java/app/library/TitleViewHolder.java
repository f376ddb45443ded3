/*
 * Caches the title text view of a list row, found by id once when the holder is created, for the
 * adapter to fill in.
 */
package app.library;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;
import io.gitlab.solvelia.project_s.R;

public final class TitleViewHolder extends ViewHolder {
    public final TextView titleView;

    public TitleViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.title);
        this.titleView = (TextView) findViewById;
    }
}
