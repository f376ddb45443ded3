/*
 * Builds the preference screen in code. Four views open sub-page fragments through the hosting
 * SettingsActivity, and for each key in the preference_keys array a label and an edit field are
 * added. The fields read and write the activity's shared mProperties, and each text change is
 * written back at once through the static apply.
 */
package io.gitlab.solvelia.project_s;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.callbacks.CallbackAdapter;
import app.callbacks.PropertyPair;
import app.library.AppProperties;
import app.library.PageHeaderFragment;

/**
 * The preference screen: the sub-pages, then one field per preference key. A field shows the
 * key's stored value (CallbackAdapter.getPreferenceValue) and an edit writes the properties that
 * CallbackAdapter.mapPreference maps it to.
 */
public class PreferencesFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host to be a SettingsActivity; any other host throws
        // ClassCastException here.
        SettingsActivity activity = (SettingsActivity) requireActivity();
        View view = inflater.inflate(R.layout.fragment_preferences, container, false);
        // Each click builds a new page fragment rather than reusing one.
        view.findViewById(R.id.open_document_settings).setOnClickListener(v -> activity.open(new SettingsFragment()));
        view.findViewById(R.id.open_font_settings).setOnClickListener(v -> activity.open(new FontSettingsFragment()));
        view.findViewById(R.id.open_page_header).setOnClickListener(v -> activity.open(new PageHeaderFragment()));
        view.findViewById(R.id.open_hyphenation).setOnClickListener(v -> activity.open(new HyphenationFragment()));
        LinearLayout list = view.findViewById(R.id.preference_list);
        CallbackAdapter values = new CallbackAdapter(activity.mProperties);
        for (String key : getResources().getStringArray(R.array.preference_keys)) {
            TextView label = new TextView(activity);
            label.setText(key);
            EditText field = new EditText(activity);
            field.setTag(key);
            // The text is set before the watcher is added, so filling the field does not write the
            // value straight back.
            field.setText(values.getPreferenceValue(key));
            field.addTextChangedListener(new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Runs on every keystroke, so a half-typed value is mapped and stored as it
                    // stands.
                    apply(activity.mProperties, key, s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            });
            list.addView(label);
            list.addView(field);
        }
        return view;
    }

    /** Writes a preference's value into the properties. */
    public static void apply(AppProperties properties, String key, String value) {
        // One preference may map to several properties, each set in turn; if the mapping yields no
        // pairs, nothing is written.
        for (PropertyPair pair : CallbackAdapter.mapPreference(key, value)) {
            properties.setProperty(pair.name, pair.value);
        }
    }
}
