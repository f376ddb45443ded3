/*
 * Translates between the settings screen's preference keys and the app's internal property keys,
 * and forwards callbacks to whatever object the adapter wraps. mapPreference turns one edited
 * preference into zero, one or two property pairs, and getPreferenceValue reads the stored
 * properties back into the value the settings screen shows, so the two switch statements must stay
 * in step key by key. Every other method casts the untyped target to the one class it needs: an
 * activity, a properties store, a TTS service, a progress fragment or a cover view. Calling a
 * method on an adapter built around a different target type throws ClassCastException. The kind
 * field only matters to setCoverDrawable, where it picks how a cover drawable is delivered.
 */
package app.callbacks;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ServiceCompat;

import io.gitlab.solvelia.project_s.LibraryActivity;
import io.gitlab.solvelia.project_s.Utils;
import io.gitlab.solvelia.project_s.tts.TTSControlService;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import app.library.AppProperties;
import app.library.CoverHolder;
import app.library.EventQueue;
import app.library.PairCallback;
import app.library.ProgressFragment;
import app.library.ReaderAction;
import app.ui.SetDrawableTask;
import io.gitlab.solvelia.project_s.R;

public class CallbackAdapter implements PairCallback {
	/**
	 * Selects the branch in setCoverDrawable: 1 and 3 post to a view or holder, and any other
	 * value forwards to a nested adapter. The no-argument and properties constructors set 15 and
	 * 5.
	 */
	public final int kind;
	/**
	 * Untyped on purpose of this design: each method casts it to its own expected type, so the
	 * constructor used decides which methods can be called without a ClassCastException.
	 */
	public final Object target;
	
	public CallbackAdapter(final int kind, final Object target) {
		this.kind = kind;
		this.target = target;
	}
	
	/**
	 * Builds a fresh list per call and returns it as an array, so callers get a new array each
	 * time. Most keys yield one pair, the two tap-mode keys yield two, pref_export_logs yields
	 * none, and keys not listed here are forwarded under their own name.
	 */
	public static PropertyPair[] mapPreference(final String key, final String value) {
		final var props = new ArrayList<PropertyPair>();
		switch (key) {
			case "pref_tts_engine": {
				PropertyPair.add("app.tts.engine", value, props);
				break;
			}
			case "pref_tts_language": {
				PropertyPair.add("app.tts.force.lang", value, props);
				break;
			}
			case "pref_tts_voice": {
				PropertyPair.add("app.tts.voice", value, props);
				break;
			}
			case "pref_tts_use_dictionary": {
				PropertyPair.add("app.tts.use.dictionary", value, props);
				break;
			}
			case "pref_tts_autoset_language": {
				PropertyPair.add("app.tts.use.doc.lang", value, props);
				break;
			}
			case "pref_tts_use_immobility_timeout": {
				PropertyPair.add("app.tts.immobility.timeout.enabled", value, props);
				break;
			}
			case "pref_tts_immobility_timeout_value": {
				PropertyPair.add("app.tts.immobility.timeout.value", value, props);
				break;
			}
			case "pref_tts_sentence_end_workaround": {
				PropertyPair.add("app.tts.google.end-of-sentence-abbreviation.workaround", value, props);
				break;
			}
			case "pref_allow_volume_keys": {
				PropertyPair.add("app.keys.volume.keys.enabled", value, props);
				break;
			}
			case "pref_handle_long_key_press": {
				PropertyPair.add("app.keys.handle.long.press", value, props);
				break;
			}
			case "pref_longtap_mode": {
				// The single three-way choice is split into two 0/1 flags; for example "2" gives
				// actions=1, selection=0 and "1" gives actions=0, selection=1. Any parsed value
				// other than 1 or 2 clears both flags, and getPreferenceValue rebuilds the choice
				// from these two flags.
				switch (Utils.parseInt(0, value)) {
					case 2: {
						props.add(new PropertyPair("app.controls.longtap.actions", "1"));
						props.add(new PropertyPair("app.controls.longtap.selection", "0"));
						break;
					}
					case 1: {
						props.add(new PropertyPair("app.controls.longtap.actions", "0"));
						props.add(new PropertyPair("app.controls.longtap.selection", "1"));
						break;
					}
					default: {
						props.add(new PropertyPair("app.controls.longtap.actions", "0"));
						props.add(new PropertyPair("app.controls.longtap.selection", "0"));
						break;
					}
				}
				break;
			}
			case "pref_dbltap_mode": {
				// Same split as the long-tap mode, into the double-tap pair of flags;
				// getPreferenceValue reverses it the same way.
				switch (Utils.parseInt(0, value)) {
					case 2: {
						props.add(new PropertyPair("app.controls.doubletap.actions", "1"));
						props.add(new PropertyPair("app.controls.doubletap.selection", "0"));
						break;
					}
					case 1: {
						props.add(new PropertyPair("app.controls.doubletap.actions", "0"));
						props.add(new PropertyPair("app.controls.doubletap.selection", "1"));
						break;
					}
					default: {
						props.add(new PropertyPair("app.controls.doubletap.actions", "0"));
						props.add(new PropertyPair("app.controls.doubletap.selection", "0"));
						break;
					}
				}
				break;
			}
			// Key bindings come in pairs: the lp_ preference writes the "press.long." property and
			// the sp_ preference writes the "press." property, both with the same numeric suffix
			// per key. That suffix must match the one read in getPreferenceValue, or a saved
			// binding will show its default.
			case "pref_keys_lp_volume_up": {
				PropertyPair.add("app.key.action.press.long.24", value, props);
				break;
			}
			case "pref_keys_sp_volume_up": {
				PropertyPair.add("app.key.action.press.24", value, props);
				break;
			}
			case "pref_keys_lp_volume_down": {
				PropertyPair.add("app.key.action.press.long.25", value, props);
				break;
			}
			case "pref_keys_sp_volume_down": {
				PropertyPair.add("app.key.action.press.25", value, props);
				break;
			}
			case "pref_keys_lp_page_up": {
				PropertyPair.add("app.key.action.press.long.92", value, props);
				break;
			}
			case "pref_keys_sp_page_up": {
				PropertyPair.add("app.key.action.press.92", value, props);
				break;
			}
			case "pref_keys_lp_page_down": {
				PropertyPair.add("app.key.action.press.long.93", value, props);
				break;
			}
			case "pref_keys_sp_page_down": {
				PropertyPair.add("app.key.action.press.93", value, props);
				break;
			}
			case "pref_keys_lp_camera": {
				PropertyPair.add("app.key.action.press.long.27", value, props);
				break;
			}
			case "pref_keys_sp_camera": {
				PropertyPair.add("app.key.action.press.27", value, props);
				break;
			}
			case "pref_keys_lp_back": {
				PropertyPair.add("app.key.action.press.long.4", value, props);
				break;
			}
			case "pref_keys_sp_back": {
				PropertyPair.add("app.key.action.press.4", value, props);
				break;
			}
			case "pref_keys_lp_menu": {
				PropertyPair.add("app.key.action.press.long.82", value, props);
				break;
			}
			case "pref_keys_sp_menu": {
				PropertyPair.add("app.key.action.press.82", value, props);
				break;
			}
			case "pref_keys_lp_search": {
				PropertyPair.add("app.key.action.press.long.84", value, props);
				break;
			}
			case "pref_keys_sp_search": {
				PropertyPair.add("app.key.action.press.84", value, props);
				break;
			}
			case "pref_keys_lp_left": {
				PropertyPair.add("app.key.action.press.long.21", value, props);
				break;
			}
			case "pref_keys_sp_left": {
				PropertyPair.add("app.key.action.press.21", value, props);
				break;
			}
			case "pref_keys_lp_up": {
				PropertyPair.add("app.key.action.press.long.19", value, props);
				break;
			}
			case "pref_keys_sp_up": {
				PropertyPair.add("app.key.action.press.19", value, props);
				break;
			}
			case "pref_keys_lp_right": {
				PropertyPair.add("app.key.action.press.long.22", value, props);
				break;
			}
			case "pref_keys_sp_right": {
				PropertyPair.add("app.key.action.press.22", value, props);
				break;
			}
			case "pref_keys_lp_down": {
				PropertyPair.add("app.key.action.press.long.20", value, props);
				break;
			}
			case "pref_keys_sp_down": {
				PropertyPair.add("app.key.action.press.20", value, props);
				break;
			}
			// Tap-zone actions come in three families of nine zones, suffixes 0 to 8: lt_ to
			// "tap.long.", st_ to plain "tap." and dt_ to "tap.double.".
			case "pref_tsa_lt_0": {
				PropertyPair.add("app.tapzone.action.tap.long.0", value, props);
				break;
			}
			case "pref_tsa_lt_1": {
				PropertyPair.add("app.tapzone.action.tap.long.1", value, props);
				break;
			}
			case "pref_tsa_lt_2": {
				PropertyPair.add("app.tapzone.action.tap.long.2", value, props);
				break;
			}
			case "pref_tsa_lt_3": {
				PropertyPair.add("app.tapzone.action.tap.long.3", value, props);
				break;
			}
			case "pref_tsa_lt_4": {
				PropertyPair.add("app.tapzone.action.tap.long.4", value, props);
				break;
			}
			case "pref_tsa_lt_5": {
				PropertyPair.add("app.tapzone.action.tap.long.5", value, props);
				break;
			}
			case "pref_tsa_lt_6": {
				PropertyPair.add("app.tapzone.action.tap.long.6", value, props);
				break;
			}
			case "pref_tsa_lt_7": {
				PropertyPair.add("app.tapzone.action.tap.long.7", value, props);
				break;
			}
			case "pref_tsa_lt_8": {
				PropertyPair.add("app.tapzone.action.tap.long.8", value, props);
				break;
			}
			case "pref_tsa_st_0": {
				PropertyPair.add("app.tapzone.action.tap.0", value, props);
				break;
			}
			case "pref_tsa_st_1": {
				PropertyPair.add("app.tapzone.action.tap.1", value, props);
				break;
			}
			case "pref_tsa_st_2": {
				PropertyPair.add("app.tapzone.action.tap.2", value, props);
				break;
			}
			case "pref_tsa_st_3": {
				PropertyPair.add("app.tapzone.action.tap.3", value, props);
				break;
			}
			case "pref_tsa_st_4": {
				PropertyPair.add("app.tapzone.action.tap.4", value, props);
				break;
			}
			case "pref_tsa_st_5": {
				PropertyPair.add("app.tapzone.action.tap.5", value, props);
				break;
			}
			case "pref_tsa_st_6": {
				PropertyPair.add("app.tapzone.action.tap.6", value, props);
				break;
			}
			case "pref_tsa_st_7": {
				PropertyPair.add("app.tapzone.action.tap.7", value, props);
				break;
			}
			case "pref_tsa_st_8": {
				PropertyPair.add("app.tapzone.action.tap.8", value, props);
				break;
			}
			case "pref_tsa_dt_0": {
				PropertyPair.add("app.tapzone.action.tap.double.0", value, props);
				break;
			}
			case "pref_tsa_dt_1": {
				PropertyPair.add("app.tapzone.action.tap.double.1", value, props);
				break;
			}
			case "pref_tsa_dt_2": {
				PropertyPair.add("app.tapzone.action.tap.double.2", value, props);
				break;
			}
			case "pref_tsa_dt_3": {
				PropertyPair.add("app.tapzone.action.tap.double.3", value, props);
				break;
			}
			case "pref_tsa_dt_4": {
				PropertyPair.add("app.tapzone.action.tap.double.4", value, props);
				break;
			}
			case "pref_tsa_dt_5": {
				PropertyPair.add("app.tapzone.action.tap.double.5", value, props);
				break;
			}
			case "pref_tsa_dt_6": {
				PropertyPair.add("app.tapzone.action.tap.double.6", value, props);
				break;
			}
			case "pref_tsa_dt_7": {
				PropertyPair.add("app.tapzone.action.tap.double.7", value, props);
				break;
			}
			case "pref_tsa_dt_8": {
				PropertyPair.add("app.tapzone.action.tap.double.8", value, props);
				break;
			}
			case "pref_startup_action": {
				PropertyPair.add("app.startup.action", value, props);
				break;
			}
			case "pref_show_bookmarks": {
				// Rendering options use a "crengine." prefix instead of "app.", so the prefix is
				// part of the target key and cannot be normalised.
				PropertyPair.add("crengine.highlight.bookmarks", value, props);
				break;
			}
			case "pref_fallback_fonts": {
				PropertyPair.add("crengine.font.fallback.faces", value, props);
				break;
			}
			case "pref_gff_serif_font": {
				PropertyPair.add("crengine.generic.serif.font.face", value, props);
				break;
			}
			case "pref_gff_sans_serif_font": {
				PropertyPair.add("crengine.generic.sans-serif.font.face", value, props);
				break;
			}
			case "pref_gff_monospace_font": {
				PropertyPair.add("crengine.generic.monospace.font.face", value, props);
				break;
			}
			case "pref_gff_cursive_font": {
				PropertyPair.add("crengine.generic.cursive.font.face", value, props);
				break;
			}
			case "pref_gff_fantasy_font": {
				PropertyPair.add("crengine.generic.fantasy.font.face", value, props);
				break;
			}
			case "pref_theme": {
				PropertyPair.add("app.ui.theme", value, props);
				break;
			}
			case "pref_language": {
				PropertyPair.add("app.locale.name", value, props);
				break;
			}
			case "pref_enable_log": {
				PropertyPair.add("app.logging.always", value, props);
				break;
			}
			case "pref_screen_lock_duration": {
				PropertyPair.add("app.screen.backlight.lock", value, props);
				break;
			}
			case "pref_viewMode": {
				PropertyPair.add("crengine.page.view.mode", value, props);
				break;
			}
			case "pref_fullscreen": {
				PropertyPair.add("app.fullscreen", value, props);
				break;
			}
			case "pref_dictionary": {
				PropertyPair.add("app.dictionary.current", value, props);
				break;
			}
			case "pref_landscape_pages": {
				PropertyPair.add("window.landscape.pages", value, props);
				break;
			}
			case "pref_screen_orientation": {
				PropertyPair.add("app.screen.orientation", value, props);
				break;
			}
			case "pref_brightness_control_type": {
				PropertyPair.add("app.screen.backlight.control.flick", value, props);
				break;
			}
			case "pref_toolbar_position": {
				PropertyPair.add("app.toolbar.location", value, props);
				break;
			}
			// Produces no property at all, so the returned array is empty; getPreferenceValue
			// answers a constant "0" for this key.
			case "pref_export_logs": {
				break;
			}
			case "pref_page_flip_anim_type": {
				PropertyPair.add("app.view.anim.type", value, props);
				break;
			}
			default: {
				// Unknown keys are passed through unchanged.
				PropertyPair.add(key, value, props);
				break;
			}
		}
		// A zero-length array argument lets toArray allocate an array of the exact size, which is
		// zero for pref_export_logs.
		return props.toArray(new PropertyPair[0]);
	}
	
	
	/**
	 * Applies only changed properties. A null `previous` treats every entry in props as changed, as on
	 * first load.
	 */
	@Override
	public void onPair(final AppProperties props, final AppProperties previous) {
		// With a previous snapshot only the differences from diff are walked; without one every
		// entry is treated as new.
		final var changes = previous != null ? props.diff(previous) : props;
		for (final var change : changes.entrySet()) {
			// Keys and values are compared as strings, so entries of any stored type reach the
			// checks below via toString.
			final var key = change.getKey().toString();
			final var value = change.getValue().toString();
			// The cast happens inside the loop, so an empty change set never touches the target;
			// otherwise the target must be a LibraryActivity.
			final var activity = (LibraryActivity) target;
			// Only theme and locale are acted on here; every other changed entry is walked and
			// ignored.
			if (key.equals("app.ui.theme")) {
				activity.applyTheme(value);
			} else if (key.equals("app.locale.name")) {
				activity.applyLocale(value);
			}
		}
	}
	
	/**
	 * Needs an adapter whose target is AppProperties, as set by the properties constructor. Each
	 * case supplies its own default for a missing property, so defaults live here and not in
	 * mapPreference.
	 */
	public String getPreferenceValue(final String key) {
		final var properties = (AppProperties) target;
		switch (key) {
			case "pref_tts_engine": {
				return properties.getProperty("app.tts.engine", "");
			}
			case "pref_tts_language": {
				return properties.getProperty("app.tts.force.lang", "");
			}
			case "pref_tts_voice": {
				return properties.getProperty("app.tts.voice", "");
			}
			case "pref_tts_use_dictionary": {
				return properties.getProperty("app.tts.use.dictionary", "");
			}
			case "pref_tts_autoset_language": {
				return properties.getProperty("app.tts.use.doc.lang", "1");
			}
			case "pref_tts_use_immobility_timeout": {
				return properties.getProperty("app.tts.immobility.timeout.enabled", "0");
			}
			case "pref_tts_immobility_timeout_value": {
				return properties.getProperty("app.tts.immobility.timeout.value", "0");
			}
			case "pref_tts_sentence_end_workaround": {
				return properties.getProperty("app.tts.google.end-of-sentence-abbreviation.workaround", "");
			}
			case "pref_allow_volume_keys": {
				return properties.getProperty("app.keys.volume.keys.enabled", "1");
			}
			case "pref_handle_long_key_press": {
				return properties.getProperty("app.keys.handle.long.press", "0");
			}
			case "pref_longtap_mode": {
				// Missing or unreadable flags are passed a 0 default to getInt, so an unset store
				// reads as mode "0".
				final var longTapActions = properties.getInt(0, "app.controls.longtap.actions");
				final var longTapSelection = properties.getInt(0, "app.controls.longtap.selection");
				// Shift binds tighter than OR, so the flags form a two-bit number: actions=1,
				// selection=0 gives 2, giving "2"; actions=0, selection=1 gives 1, giving "1".
				// Both set gives 3 and, like 0 or any larger flag value, falls to "0".
				switch (longTapActions << 1 | longTapSelection) {
					case 1: return "1";
					case 2: return "2";
					default: return "0";
				}
			}
			case "pref_dbltap_mode": {
				final var dblTapActions = properties.getInt(0, "app.controls.doubletap.actions");
				final var dblTapSelection = properties.getInt(0, "app.controls.doubletap.selection");
				// Same two-bit packing as the long-tap case, over the double-tap flags.
				switch (dblTapActions << 1 | dblTapSelection) {
					case 1: return "1";
					case 2: return "2";
					default: return "0";
				}
			}
			// Every key and tap-zone binding below falls back to ReaderAction.DEFAULT.id when
			// nothing was saved.
			case "pref_keys_lp_volume_up": return properties.getProperty("app.key.action.press.long.24", ReaderAction.DEFAULT.id);
			case "pref_keys_sp_volume_up":
				return properties.getProperty("app.key.action.press.24", ReaderAction.DEFAULT.id);
			case "pref_keys_lp_volume_down":
				return properties.getProperty("app.key.action.press.long.25", ReaderAction.DEFAULT.id);
			case "pref_keys_sp_volume_down":
				return properties.getProperty("app.key.action.press.25", ReaderAction.DEFAULT.id);
			case "pref_keys_lp_page_up": return properties.getProperty("app.key.action.press.long.92", ReaderAction.DEFAULT.id);
			case "pref_keys_sp_page_up": return properties.getProperty("app.key.action.press.92", ReaderAction.DEFAULT.id);
			case "pref_keys_lp_page_down":
				return properties.getProperty("app.key.action.press.long.93", ReaderAction.DEFAULT.id);
			case "pref_keys_sp_page_down": return properties.getProperty("app.key.action.press.93", ReaderAction.DEFAULT.id);
			case "pref_keys_lp_camera": return properties.getProperty("app.key.action.press.long.27", ReaderAction.DEFAULT.id);
			case "pref_keys_sp_camera": return properties.getProperty("app.key.action.press.27", ReaderAction.DEFAULT.id);
			case "pref_keys_lp_back": return properties.getProperty("app.key.action.press.long.4", ReaderAction.DEFAULT.id);
			case "pref_keys_sp_back": return properties.getProperty("app.key.action.press.4", ReaderAction.DEFAULT.id);
			case "pref_keys_lp_menu": return properties.getProperty("app.key.action.press.long.82", ReaderAction.DEFAULT.id);
			case "pref_keys_sp_menu": return properties.getProperty("app.key.action.press.82", ReaderAction.DEFAULT.id);
			case "pref_keys_lp_search": return properties.getProperty("app.key.action.press.long.84", ReaderAction.DEFAULT.id);
			case "pref_keys_sp_search": return properties.getProperty("app.key.action.press.84", ReaderAction.DEFAULT.id);
			case "pref_keys_lp_left": return properties.getProperty("app.key.action.press.long.21", ReaderAction.DEFAULT.id);
			case "pref_keys_sp_left": return properties.getProperty("app.key.action.press.21", ReaderAction.DEFAULT.id);
			case "pref_keys_lp_up": return properties.getProperty("app.key.action.press.long.19", ReaderAction.DEFAULT.id);
			case "pref_keys_sp_up": return properties.getProperty("app.key.action.press.19", ReaderAction.DEFAULT.id);
			case "pref_keys_lp_right": return properties.getProperty("app.key.action.press.long.22", ReaderAction.DEFAULT.id);
			case "pref_keys_sp_right": return properties.getProperty("app.key.action.press.22", ReaderAction.DEFAULT.id);
			case "pref_keys_lp_down": return properties.getProperty("app.key.action.press.long.20", ReaderAction.DEFAULT.id);
			case "pref_keys_sp_down": return properties.getProperty("app.key.action.press.20", ReaderAction.DEFAULT.id);
			case "pref_tsa_lt_0": return properties.getProperty("app.tapzone.action.tap.long.0", ReaderAction.DEFAULT.id);
			case "pref_tsa_lt_1": return properties.getProperty("app.tapzone.action.tap.long.1", ReaderAction.DEFAULT.id);
			case "pref_tsa_lt_2": return properties.getProperty("app.tapzone.action.tap.long.2", ReaderAction.DEFAULT.id);
			case "pref_tsa_lt_3": return properties.getProperty("app.tapzone.action.tap.long.3", ReaderAction.DEFAULT.id);
			case "pref_tsa_lt_4": return properties.getProperty("app.tapzone.action.tap.long.4", ReaderAction.DEFAULT.id);
			case "pref_tsa_lt_5": return properties.getProperty("app.tapzone.action.tap.long.5", ReaderAction.DEFAULT.id);
			case "pref_tsa_lt_6": return properties.getProperty("app.tapzone.action.tap.long.6", ReaderAction.DEFAULT.id);
			case "pref_tsa_lt_7": return properties.getProperty("app.tapzone.action.tap.long.7", ReaderAction.DEFAULT.id);
			case "pref_tsa_lt_8": return properties.getProperty("app.tapzone.action.tap.long.8", ReaderAction.DEFAULT.id);
			case "pref_tsa_st_0": return properties.getProperty("app.tapzone.action.tap.0", ReaderAction.DEFAULT.id);
			case "pref_tsa_st_1": return properties.getProperty("app.tapzone.action.tap.1", ReaderAction.DEFAULT.id);
			case "pref_tsa_st_2": return properties.getProperty("app.tapzone.action.tap.2", ReaderAction.DEFAULT.id);
			case "pref_tsa_st_3": return properties.getProperty("app.tapzone.action.tap.3", ReaderAction.DEFAULT.id);
			case "pref_tsa_st_4": return properties.getProperty("app.tapzone.action.tap.4", ReaderAction.DEFAULT.id);
			case "pref_tsa_st_5": return properties.getProperty("app.tapzone.action.tap.5", ReaderAction.DEFAULT.id);
			case "pref_tsa_st_6": return properties.getProperty("app.tapzone.action.tap.6", ReaderAction.DEFAULT.id);
			case "pref_tsa_st_7": return properties.getProperty("app.tapzone.action.tap.7", ReaderAction.DEFAULT.id);
			case "pref_tsa_st_8": return properties.getProperty("app.tapzone.action.tap.8", ReaderAction.DEFAULT.id);
			case "pref_tsa_dt_0": return properties.getProperty("app.tapzone.action.tap.double.0", ReaderAction.DEFAULT.id);
			case "pref_tsa_dt_1": return properties.getProperty("app.tapzone.action.tap.double.1", ReaderAction.DEFAULT.id);
			case "pref_tsa_dt_2": return properties.getProperty("app.tapzone.action.tap.double.2", ReaderAction.DEFAULT.id);
			case "pref_tsa_dt_3": return properties.getProperty("app.tapzone.action.tap.double.3", ReaderAction.DEFAULT.id);
			case "pref_tsa_dt_4": return properties.getProperty("app.tapzone.action.tap.double.4", ReaderAction.DEFAULT.id);
			case "pref_tsa_dt_5": return properties.getProperty("app.tapzone.action.tap.double.5", ReaderAction.DEFAULT.id);
			case "pref_tsa_dt_6": return properties.getProperty("app.tapzone.action.tap.double.6", ReaderAction.DEFAULT.id);
			case "pref_tsa_dt_7": return properties.getProperty("app.tapzone.action.tap.double.7", ReaderAction.DEFAULT.id);
			case "pref_tsa_dt_8": return properties.getProperty("app.tapzone.action.tap.double.8", ReaderAction.DEFAULT.id);
			case "pref_startup_action": return properties.getProperty("app.startup.action", "0");
			case "pref_page_flip_anim_type": return properties.getProperty("app.view.anim.type", "0");
			// Nothing is stored for this key by mapPreference, so a constant is returned.
			case "pref_export_logs": return "0";
			case "pref_show_bookmarks": return properties.getProperty("crengine.highlight.bookmarks", "1");
			case "pref_fallback_fonts": return properties.getProperty("crengine.font.fallback.faces", "");
			case "pref_gff_serif_font": return properties.getProperty("crengine.generic.serif.font.face", "");
			case "pref_gff_sans_serif_font": return properties.getProperty("crengine.generic.sans-serif.font.face", "");
			case "pref_gff_monospace_font": return properties.getProperty("crengine.generic.monospace.font.face", "");
			case "pref_gff_cursive_font": return properties.getProperty("crengine.generic.cursive.font.face", "");
			case "pref_gff_fantasy_font": return properties.getProperty("crengine.generic.fantasy.font.face", "");
			// Theme and language fall back to named values rather than numbers; onPair passes
			// these same property values to applyTheme and applyLocale.
			case "pref_theme": return properties.getProperty("app.ui.theme", "LIGHT");
			case "pref_language": return properties.getProperty("app.locale.name", "SYSTEM");
			case "pref_enable_log": return properties.getProperty("app.logging.always", "0");
			case "pref_screen_lock_duration": return properties.getProperty("app.screen.backlight.lock", "1");
			case "pref_viewMode": return properties.getProperty("crengine.page.view.mode", "1");
			case "pref_fullscreen": return properties.getProperty("app.fullscreen", "0");
			// The dictionary default comes from a static field on EventQueue, so it is read at
			// call time and not fixed here.
			case "pref_dictionary": return properties.getProperty("app.dictionary.current", EventQueue.defaultDictionary.id);
			case "pref_landscape_pages": return properties.getProperty("window.landscape.pages", "1");
			case "pref_screen_orientation": return properties.getProperty("app.screen.orientation", "0");
			case "pref_brightness_control_type":
				return properties.getProperty("app.screen.backlight.control.flick", "0");
			case "pref_toolbar_position": return properties.getProperty("app.toolbar.location", "0");
			// Unlike mapPreference, which forwards unknown keys under their own name, an unlisted
			// key reads back as an empty string here.
			default: return "";
		}
	}
	
	/**
	 * Needs a TTSControlService target. A null cover is accepted and simply stored; a non-bitmap
	 * cover reaches here as null through setCoverDrawable.
	 */
	public void updateNotificationIcon(final Bitmap cover) {
		final var service = (TTSControlService) target;
		// Stored on the service before the notification is rebuilt, so the build runs after the
		// new cover is in place.
		service.coverBitmap = cover;
		final var notification = service.buildNotification(null);
		if (notification != null) {
			// From Android Q onward the notification goes through ServiceCompat; older versions restart
			// the foreground state with id 1.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
				// Both branches use notification id 1; the same id has to be used by the two
				// branches for the call to replace the existing foreground notification.
				ServiceCompat.startForeground(service, 1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
			} else {
				service.startForeground(1, notification);
			}
		} else {
			// When no notification is built, the foreground state is left as it was and only an
			// error is logged.
			TTSControlService.log.error("Failed to build notification!");
		}
	}
	
	/**
	 * Needs a ProgressFragment target. Does nothing if the fragment has no binding or the binding
	 * has no title view, so it can be called at any point.
	 */
	public void setTitleText(final String text) {
		final var fragment = ((ProgressFragment) target);
		final var views = fragment.binding;
		final var title = views != null ? views.titleText : null;
		if (title == null) return;
		title.setText(text);
	}
	
	public void updateProgress(final int percent, final int page,
	                           final int bookmarks, final int pageCount) {
		final var fragment = (ProgressFragment) target;
		final var views = fragment.binding;
		// Without a binding none of the four views are touched.
		if (views == null) return;
		// The two-argument setProgress with animation exists only from Android N, so earlier
		// versions set the value without animation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			views.progressBar.setProgress(percent, true);
		} else {
			views.progressBar.setProgress(percent);
		}
		// Values are passed to formatted string resources; for example page 10 of pageCount 200
		// passes 10 and 200, in that order, to progress_pages.
		views.percentText.setText(fragment.getString(R.string.progress_percent, percent));
		views.pagesText.setText(fragment.getString(R.string.progress_pages, page, pageCount));
		views.bookmarksText.setText(fragment.getString(R.string.progress_bookmarks, bookmarks));
	}
	
	/**
	 * Posting through EventQueue with a zero delay defers the view update to the queue instead of
	 * setting it inline.
	 */
	public void setCoverDrawable(final Drawable cover) {
		switch (kind) {
			case 1: {
				// Kind 1 needs an ImageView target and kind 3 a CoverHolder target; the trailing 4
				// and 6 are passed to SetDrawableTask unchanged.
				EventQueue.getInstance().post(new SetDrawableTask((ImageView) target, cover, 4), 0L);
				break;
			}
			case 3: {
				EventQueue.getInstance().post(new SetDrawableTask((CoverHolder) target, cover, 6), 0L);
				break;
			}
			default: {
				// For any other kind the target must itself be a CallbackAdapter, whose own target
				// is the TTS service reached through updateNotificationIcon.
				final var service = (CallbackAdapter) target;
				// Only a BitmapDrawable can give a Bitmap here; any other drawable, including
				// null, sends null to the notification update.
				if (cover instanceof BitmapDrawable) {
					final var bmp = ((BitmapDrawable) cover).getBitmap();
					service.updateNotificationIcon(bmp);
				} else {
					service.updateNotificationIcon(null);
				}
				break;
			}
		}
	}
	
	/**
	 * Needs a ProgressFragment target. The view updates are skipped without a binding, but the
	 * finish check below still runs in that case.
	 */
	public void resetView() {
		final var fragment = (ProgressFragment) target;
		final var views = fragment.binding;
		if (views != null) {
			views.statusText.setText(R.string.progress_reset);
			views.detailsView.setVisibility(View.GONE);
		}
		// A fragment already marked completed is left open; otherwise it is finished after the
		// reset text is shown.
		if (!fragment.completed) fragment.finish();
	}
	
	/**
	 * Wraps an empty access-ordered map with kind 15; with access order on, each get moves its
	 * entry to the end, so iteration runs from least to most recently used.
	 */
	public CallbackAdapter() {
		kind = 15;
		// Access-ordered map.
		target = new LinkedHashMap<>(0, 0.75f, true);
	}
	
	/**
	 * Kind 5 with an AppProperties target is the form getPreferenceValue needs.
	 */
	public CallbackAdapter(final AppProperties properties) {
		kind = 5;
		target = properties;
	}
}
