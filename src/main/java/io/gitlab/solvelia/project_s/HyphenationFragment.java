/*
 * Lists every registered hyphenation dictionary as a single-choice list. A tap stores the chosen
 * id and hands the dictionary to the engine. Refresh then checks the entry whose id matches the
 * stored one, using the id @algorithm when none is stored.
 */
package io.gitlab.solvelia.project_s;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.library.HyphenationDictRegistry;
import app.library.SettingsHolder;

/** The hyphenation choices (HyphenationDictRegistry); the chosen one is stored and given to the engine. */
public class HyphenationFragment extends SettingsHolder {
    public ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = new ListView(requireContext());
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<HyphenationDict>(requireContext(),
                android.R.layout.simple_list_item_single_choice, HyphenationDictRegistry.dictionaryList));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes dictionaryList directly, since the adapter shows that same list
            // in the same order.
            HyphenationDict dict = (HyphenationDict) HyphenationDictRegistry.dictionaryList.get(position);
            store.setProperty("crengine.hyphenation.dictionary.code", dict.id);
            CREngineNGBinding.setHyphenationDictionary(dict);
            refresh();
        });
        refresh();
        return list;
    }

    @Override
    public void refresh() {
        String id = store.getProperty("crengine.hyphenation.dictionary.code", "@algorithm");
        for (int i = 0; i < HyphenationDictRegistry.dictionaryList.size(); i++) {
            // In single-choice mode each setItemChecked call unchecks the others, so with repeated
            // ids the last match stays checked, and with no match the earlier check is left as it
            // was.
            if (((HyphenationDict) HyphenationDictRegistry.dictionaryList.get(i)).id.equals(id)) {
                list.setItemChecked(i, true);
            }
        }
    }
}
