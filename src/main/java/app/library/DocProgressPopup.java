/*
 * Holds a loading popup and its message, progress bar and percent views, which callers fill in.
 * show places it over the parent view's window and dismiss hides it.
 */
package app.library;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.gitlab.solvelia.project_s.R;

/** The reader's loading popup: a message, a progress bar and the percent. */
public final class DocProgressPopup {
    /**
     * Taken from the parent view, and used to inflate the popup's content.
     */
    public final Context context;
    public final View parentView;
    public final PopupWindow popupWindow;
    public final TextView messageView;
    public final ProgressBar progressBar;
    public final TextView percentView;

    public DocProgressPopup(View parentView) {
        this.parentView = parentView;
        context = parentView.getContext();
        View content = LayoutInflater.from(context).inflate(R.layout.popup_reader_progress, null);
        popupWindow = new PopupWindow(content);
        messageView = content.findViewById(R.id.progress_message);
        progressBar = content.findViewById(R.id.progress_bar);
        percentView = content.findViewById(R.id.progress_percent);
    }

    public void show() {
        // Gravity.CENTER with zero offsets centres the popup in the window that holds parentView.
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }
}
