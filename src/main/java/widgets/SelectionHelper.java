package widgets;

import android.R;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.Spinner;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;

/** Items and selection of the settings pages' spinners and dropdowns. */
public final class SelectionHelper {
    public static void setItems(Spinner spinner, String[] items) {
        spinner.setAdapter(new ArrayAdapter<>(spinner.getContext(), R.layout.simple_spinner_item, items));
    }

    public static void setItemsFromArray(Spinner spinner, int arrayRes) {
        setItems(spinner, spinner.getResources().getStringArray(arrayRes));
    }

    /** Shows item position as the dropdown's text. */
    public static void select(MaterialAutoCompleteTextView dropdown, int position) {
        ListAdapter adapter = dropdown.getAdapter();
        if (adapter != null && position >= 0 && position < adapter.getCount()) {
            dropdown.setText(adapter.getItem(position).toString(), false);
        }
    }

    /** The position of the dropdown's shown text among its items, or -1. */
    public static int indexOf(MaterialAutoCompleteTextView dropdown) {
        ListAdapter adapter = dropdown.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i).toString().contentEquals(dropdown.getText())) return i;
        }
        return -1;
    }
}
