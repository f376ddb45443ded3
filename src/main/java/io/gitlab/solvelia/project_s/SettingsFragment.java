/*
 * Builds the per-document settings page: onCreateView inflates the layout and binds the four
 * toggles. It sets their states from the holder's store through refresh(), and only then gives
 * each toggle a SettingToggleListener with its own index from 0 to 3.
 */
package io.gitlab.solvelia.project_s;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import app.library.SettingToggleListener;
import app.library.SettingsHolder;

/** The per-document rendering toggles: embedded styles (and its default), embedded fonts, legacy rendering. */
public class SettingsFragment extends SettingsHolder {
    public CompoundButton embeddedStylesCheck;
    public CompoundButton embeddedStylesOverrideCheck;
    public CompoundButton embeddedFontsCheck;
    public CompoundButton legacyRenderingCheck;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_settings, container, false);
        // The override field is bound to the embedded_styles view and embeddedStylesCheck to
        // embedded_styles_default. Listener index 0 belongs to the override field.
        embeddedStylesOverrideCheck = view.findViewById(R.id.embedded_styles);
        embeddedStylesCheck = view.findViewById(R.id.embedded_styles_default);
        embeddedFontsCheck = view.findViewById(R.id.embedded_fonts);
        legacyRenderingCheck = view.findViewById(R.id.legacy_rendering);
        // This runs before any listener is attached, so these first setChecked calls reach no
        // SettingToggleListener.
        refresh();
        embeddedStylesOverrideCheck.setOnCheckedChangeListener(new SettingToggleListener(this, 0));
        embeddedStylesCheck.setOnCheckedChangeListener(new SettingToggleListener(this, 1));
        embeddedFontsCheck.setOnCheckedChangeListener(new SettingToggleListener(this, 2));
        legacyRenderingCheck.setOnCheckedChangeListener(new SettingToggleListener(this, 3));
        return view;
    }

    /**
     * The two enabled keys fall back to 1 and show checked when nonzero. The default-styles key
     * falls back to -1 and shows checked for any other stored value. Legacy rendering shows
     * checked only when the requested DOM version is 0, and falls back to DOM_VERSION_CURRENT when
     * unset.
     */
    @Override
    public void refresh() {
        embeddedStylesOverrideCheck.setChecked(store.getInt(1, "app.per-doc.crengine.doc.embedded.styles.enabled") != 0);
        embeddedStylesCheck.setChecked(store.getInt(-1, "app.crengine.def.value.doc.embedded.styles") != -1);
        embeddedFontsCheck.setChecked(store.getInt(1, "app.per-doc.crengine.doc.embedded.fonts.enabled") != 0);
        legacyRenderingCheck.setChecked(store.getInt(CREngineNGBinding.DOM_VERSION_CURRENT,
                "app.per-doc.crengine.render.requested_dom_version") == 0);
    }
}
