/*
 * Writes rendering settings to the owner fragment's store when a switch changes, then refreshes
 * the fragment. Kinds 0 and 1 both keep app.crengine.def.value.doc.embedded.styles in step with
 * two checkboxes. That value is -1 while embeddedStylesCheck is unchecked, and 1 or 0 otherwise.
 * Kind 2 stores the embedded-fonts flag, and any other kind sets the requested DOM version and
 * block rendering flags together.
 */
package app.library;

import android.widget.CompoundButton;

import io.gitlab.solvelia.project_s.CREngineNGBinding;
import io.gitlab.solvelia.project_s.SettingsFragment;

public final class SettingToggleListener
        implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final SettingsFragment owner;

    public SettingToggleListener(SettingsFragment fragment, int kind) {
        this.kind = kind;
        this.owner = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        switch (this.kind) {
            case 0 -> {
                SettingsFragment fragment = owner;
                fragment.store.putBoolean("app.per-doc.crengine.doc.embedded.styles.enabled", checked);
                // This reads the fragment's checkbox rather than the event value. For example,
                // turning the switch on stores 1 when embeddedStylesCheck is checked, and -1 when
                // it is not.
                if (fragment.embeddedStylesCheck.isChecked()) {
                    fragment.store.putInt(checked ? 1 : 0, "app.crengine.def.value.doc.embedded.styles");
                } else {
                    fragment.store.putInt(-1, "app.crengine.def.value.doc.embedded.styles");
                }
                fragment.refresh();
            }
            case 1 -> {
                SettingsFragment fragment = owner;
                // Here the event value decides between -1 and a stored value, and the other
                // checkbox supplies the 1 or 0.
                int intValue = fragment.embeddedStylesOverrideCheck.isChecked() ? 1 : 0;
                if (checked) {
                    fragment.store.putInt(intValue, "app.crengine.def.value.doc.embedded.styles");
                } else {
                    fragment.store.putInt(-1, "app.crengine.def.value.doc.embedded.styles");
                }
                fragment.refresh();
            }
            case 2 -> {
                SettingsHolder holder = owner;
                holder.store.putBoolean("app.per-doc.crengine.doc.embedded.fonts.enabled", checked);
                holder.refresh();
            }
            default -> {
                SettingsHolder holder = owner;
                // Both keys change together, so the version and the flags always come from the
                // same state: checked stores zeros, unchecked stores the current version with
                // Integer.MAX_VALUE flags.
                if (checked) {
                    holder.store.putInt(0, "app.per-doc.crengine.render.requested_dom_version");
                    holder.store.putInt(0, "app.per-doc.crengine.render.block.rendering.flags");
                } else {
                    holder.store.putInt(
                            CREngineNGBinding.DOM_VERSION_CURRENT,
                            "app.per-doc.crengine.render.requested_dom_version");
                    holder.store.putInt(
                            Integer.MAX_VALUE,
                            "app.per-doc.crengine.render.block.rendering.flags");
                }
                holder.refresh();
            }
        }
    }
}
