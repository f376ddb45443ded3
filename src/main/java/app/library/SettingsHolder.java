package app.library;

import android.content.Context;

import androidx.fragment.app.Fragment;

import io.gitlab.solvelia.project_s.SettingsActivity;

/** A settings page: writes into the settings screen's properties and shows them again on refresh. */
public abstract class SettingsHolder extends Fragment {
    public AppProperties store;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        store = ((SettingsActivity) context).mProperties;
    }

    /** Shows the current values again. */
    public abstract void refresh();
}
