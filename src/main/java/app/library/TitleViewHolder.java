package app.library;

import android.view.View;
import android.widget.TextView;

import app.callbacks.BaseViewHolder;
import io.gitlab.solvelia.project_s.R;

/**
 * Looks up the title view once, so binding a row does not search the view tree again.
 */
public final class TitleViewHolder extends BaseViewHolder {
    public final TextView titleView;

    public TitleViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.title);
        this.titleView = (TextView) findViewById;
    }
}
