/*
 * Robolectric tests of the settings activity and of the callback holders around it. Each settings
 * test saves its AppProperties and starts the app through StartTest.launch. It then clicks the
 * library's Settings menu item and builds SettingsActivity from the intent that click recorded.
 * Every scenario and controller goes into opened, and close ends them after each test. The tests
 * check how preference fields map to property keys, the per-document checkboxes, the font setting
 * limits, the header size and hyphenation, what leaving settings broadcasts and restyles, and how
 * CallbackAdapter drives the progress fragment and covers.
 */
package io.gitlab.solvelia.project_s;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;
import app.callbacks.CallbackAdapter;
import app.library.AppProperties;
import app.library.CoverHolder;
import app.library.FontSettingsHolder;
import app.library.PageHeaderFragment;
import app.library.ProgressFragment;
import app.library.SliderChangeListener;
import app.library.Units;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Values are read back from settings.mProperties or from the stored properties.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The start activity from the latest launch. openSettings clicks its menu, and the progress
     * test adds a fragment to it.
     */
    private Activity library;
    /**
     * Holds scenarios and controllers alike, so that both can be closed the same way.
     */
    private final List<AutoCloseable> opened = new java.util.ArrayList<>();

    /** Closes this test's activities, so that no later theme change reaches them. */
    @After
    public void close() throws Exception {
        for (AutoCloseable activity : opened) activity.close();
    }

    private void launch() {
        // The scenario is closed at teardown, and the activity itself is captured for menu clicks.
        ActivityScenario<Activity> scenario = StartTest.launch();
        opened.add(scenario);
        scenario.onActivity(a -> library = a);
    }

    /** From the app's start: the library's Settings menu entry starts SettingsActivity. */
    private SettingsActivity openSettings(AppProperties stored) {
        Context context = ApplicationProvider.getApplicationContext();
        // Saved before launch so the library and the settings screen read these values.
        stored.save(context);
        launch();
        shadowOf(library).clickMenuItem(R.id.action_settings);
        // Robolectric records the started intent instead of starting the activity, so the activity
        // is built from that intent by hand.
        Intent intent = shadowOf(library).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class, intent);
        opened.add(controller);
        // setup takes the activity through create, start and resume, so its views and fragments
        // exist.
        return controller.setup().get();
    }

    /**
     * Clicks a button that opens a sub-screen and idles so the fragment is committed. It returns
     * the view of whichever fragment now fills settings_container.
     */
    private static View open(SettingsActivity settings, int button) {
        settings.findViewById(button).performClick();
        ShadowLooper.idleMainLooper();
        return settings.getSupportFragmentManager().findFragmentById(R.id.settings_container).requireView();
    }

    private static EditText field(SettingsActivity settings, String key) {
        // Preference fields are tagged with their preference key, so a field is found by that key.
        return settings.findViewById(R.id.preference_list).findViewWithTag(key);
    }

    @Test
    public void preferencesShowStoredValuesAndWriteMappedProperties() {
        AppProperties stored = new AppProperties();
        // Stored app.* keys show up under the preference keys pref_longtap_mode and
        // pref_keys_sp_volume_up.
        stored.setProperty("app.controls.longtap.selection", "1");
        stored.setProperty("app.key.action.press.24", "PAGE_DOWN");
        SettingsActivity settings = openSettings(stored);
        assertEquals("1", field(settings, "pref_longtap_mode").getText().toString());
        assertEquals("PAGE_DOWN", field(settings, "pref_keys_sp_volume_up").getText().toString());
        // With no theme stored, the field shows LIGHT.
        assertEquals("LIGHT", field(settings, "pref_theme").getText().toString());

        // A single field writes two properties: "2" becomes actions "1" and selection "0", and
        // CallbackAdapter reads them back as "2".
        field(settings, "pref_longtap_mode").setText("2");
        assertEquals("1", settings.mProperties.getProperty("app.controls.longtap.actions"));
        assertEquals("0", settings.mProperties.getProperty("app.controls.longtap.selection"));
        assertEquals("2", new CallbackAdapter(settings.mProperties).getPreferenceValue("pref_longtap_mode"));
        field(settings, "pref_keys_lp_back").setText("MENU");
        assertEquals("MENU", settings.mProperties.getProperty("app.key.action.press.long.4"));
        // This field stores nothing under its own key.
        field(settings, "pref_export_logs").setText("1");
        assertNull(settings.mProperties.getProperty("pref_export_logs"));
    }

    @Test
    public void perDocumentToggles() {
        SettingsActivity settings = openSettings(new AppProperties());
        View page = open(settings, R.id.open_document_settings);
        CheckBox styles = page.findViewById(R.id.embedded_styles);
        CheckBox asDefault = page.findViewById(R.id.embedded_styles_default);
        AppProperties p = settings.mProperties;
        // With nothing stored, embedded styles start checked and the default box unchecked.
        assertTrue(styles.isChecked());
        assertFalse(asDefault.isChecked());

        // Traced: styles off gives per-doc "0" and default "-1"; default on copies the current 0;
        // styles on makes the default "1"; default off returns it to "-1".
        styles.performClick();
        assertEquals("0", p.getProperty("app.per-doc.crengine.doc.embedded.styles.enabled"));
        assertEquals("-1", p.getProperty("app.crengine.def.value.doc.embedded.styles"));
        asDefault.performClick();
        assertEquals("0", p.getProperty("app.crengine.def.value.doc.embedded.styles"));
        styles.performClick();
        assertEquals("1", p.getProperty("app.crengine.def.value.doc.embedded.styles"));
        asDefault.performClick();
        assertEquals("-1", p.getProperty("app.crengine.def.value.doc.embedded.styles"));

        ((CheckBox) page.findViewById(R.id.embedded_fonts)).performClick();
        assertEquals("0", p.getProperty("app.per-doc.crengine.doc.embedded.fonts.enabled"));
        CheckBox legacy = page.findViewById(R.id.legacy_rendering);
        // Legacy on writes 0 to both render keys. Legacy off writes DOM_VERSION_CURRENT and
        // Integer.MAX_VALUE.
        legacy.performClick();
        assertEquals("0", p.getProperty("app.per-doc.crengine.render.requested_dom_version"));
        assertEquals("0", p.getProperty("app.per-doc.crengine.render.block.rendering.flags"));
        legacy.performClick();
        assertEquals(String.valueOf(CREngineNGBinding.DOM_VERSION_CURRENT),
                p.getProperty("app.per-doc.crengine.render.requested_dom_version"));
        assertEquals(String.valueOf(Integer.MAX_VALUE), p.getProperty("app.per-doc.crengine.render.block.rendering.flags"));
    }

    @Test
    public void fontSettingsStayWithinTheirBounds() {
        SettingsActivity settings = openSettings(new AppProperties());
        View page = open(settings, R.id.open_font_settings);
        AppProperties p = settings.mProperties;
        ((MaterialAutoCompleteTextView) page.findViewById(R.id.gamma_dropdown)).setText("1.5", false);
        assertEquals("1.5", p.getProperty("font.gamma"));
        ((MaterialAutoCompleteTextView) page.findViewById(R.id.hinting_dropdown)).setText("Auto", false);
        // Labels are stored as numbers: Auto becomes 2, Full becomes 2 and Simple becomes 0.
        assertEquals("2", p.getProperty("font.hinting.mode"));
        MaterialAutoCompleteTextView shaping = page.findViewById(R.id.shaping_dropdown);
        shaping.setText("Full", false);
        assertEquals("2", p.getProperty("font.shaping.mode"));
        shaping.setText("Simple", false);
        assertEquals("0", p.getProperty("font.shaping.mode"));

        Button less = page.findViewById(R.id.condensing_decrease);
        Button more = page.findViewById(R.id.condensing_increase);
        while (less.isEnabled()) less.performClick();
        assertEquals(25, p.getInt(0, "crengine.style.space.condensing.percent"));
        assertTrue(more.isEnabled());
        assertEquals("25%", ((TextView) page.findViewById(R.id.condensing_label)).getText().toString());
        while (more.isEnabled()) more.performClick();
        // The ceiling is 100 percent.
        assertEquals(100, p.getInt(0, "crengine.style.space.condensing.percent"));
        Slider condensing = page.findViewById(R.id.condensing_slider);
        // setValue alone writes nothing. The property is written by the listener's
        // onStopTrackingTouch, with 60 leaving both buttons enabled.
        condensing.setValue(60);
        FontSettingsHolder holder = ((FontSettingsFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container)).holder;
        new SliderChangeListener(3, holder).onStopTrackingTouch(condensing);
        assertEquals(60, p.getInt(0, "crengine.style.space.condensing.percent"));
        assertTrue(less.isEnabled() && more.isEnabled());

        View smaller = page.findViewById(R.id.font_size_decrease);
        // A hundred clicks reach the floor. min is the largest pixel size at or below 3 pt, since
        // min + 1 is above it.
        for (int i = 0; i < 100; i++) smaller.performClick();
        int min = p.getInt(0, "crengine.font.size");
        assertTrue(ReaderUtils.convert(min, Units.PX, Units.PT) <= 3f);
        assertTrue(ReaderUtils.convert(min + 1, Units.PX, Units.PT) > 3f);
        View larger = page.findViewById(R.id.font_size_increase);
        for (int i = 0; i < 100; i++) larger.performClick();
        // At the top, max is the smallest pixel size that reaches 30 pt, since max - 1 falls
        // short.
        int max = p.getInt(0, "crengine.font.size");
        assertTrue(ReaderUtils.convert(max, Units.PX, Units.PT) >= 30f);
        assertTrue(ReaderUtils.convert(max - 1, Units.PX, Units.PT) < 30f);
    }

    @Test
    public void headerSizeAndHyphenation() throws Exception {
        SettingsActivity settings = openSettings(new AppProperties());
        View page = open(settings, R.id.open_page_header);
        Slider slider = page.findViewById(R.id.header_size_slider);
        slider.setValue(20);
        PageHeaderFragment header = (PageHeaderFragment) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settings_container);
        // As with the condensing slider, the value is written when tracking stops. It is stored in
        // pixels, converted from 20 pt and rounded.
        new SliderChangeListener(1, header).onStopTrackingTouch(slider);
        int px = settings.mProperties.getInt(-1, "crengine.page.header.font.size");
        assertEquals(Math.round(ReaderUtils.convert(20, Units.PT, Units.PX)), px);

        // Returns to the main list, since open expects the button there.
        settings.getSupportFragmentManager().popBackStackImmediate();
        ListView list = (ListView) open(settings, R.id.open_hyphenation);
        // There are 29 dictionaries. Picking the one at position 24 writes its code to the
        // property and to the binding's static field at once, and it stays checked.
        assertEquals(29, list.getCount());
        assertEquals("Russian + US English", list.getItemAtPosition(24).toString());
        list.performItemClick(list, 24, 24);
        assertEquals("RU_RU_EN_US", settings.mProperties.getProperty("crengine.hyphenation.dictionary.code"));
        assertEquals("RU_RU_EN_US", CREngineNGBinding.hyphenationDictionary);
        assertEquals(24, list.getCheckedItemPosition());

        // Leaving keeps the pick; after a restart (the binding at its default) a book opened gives it to the binding.
        settings.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        settings.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        CREngineNGBinding.hyphenationDictionary = "@algorithm";
        // A tiny book opened in the reader; while it opens, the stored dictionary should be handed
        // back to the reset binding.
        File book = File.createTempFile("book", ".txt");
        Files.writeString(book.toPath(), "A book\nChapter 1\nA line.\n");
        opened.add(ActivityScenario.launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(book), settings, ReaderActivity.class)));
        // Polls the binding's static field in the same way until does in the reader tests.
        for (int i = 0; i < 200 && !"RU_RU_EN_US".equals(CREngineNGBinding.hyphenationDictionary); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertEquals("RU_RU_EN_US", CREngineNGBinding.hyphenationDictionary);
    }

    @Test
    public void leavingSettingsBroadcastsChangesAndTheLibraryRestyles() {
        SettingsActivity settings = openSettings(new AppProperties());
        List<Intent> before = shadowOf(settings.getApplication()).getBroadcastIntents();
        int sent = before.size();
        // Back without a change: nothing is broadcast (DeferredTask 18).
        settings.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(sent, shadowOf(settings.getApplication()).getBroadcastIntents().size());
        // Even with nothing to send, Back still finishes the activity.
        assertTrue(settings.isFinishing());

        settings = openSettings(new AppProperties());
        // Changing the theme is the change that this second visit makes.
        field(settings, "pref_theme").setText("DARK");
        settings.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        // Leaving sets night mode for DARK and saves the theme, and AppProperties.load reads it
        // back from storage.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals("DARK", AppProperties.load(settings).getProperty("app.ui.theme"));
    }

    @Test
    public void progressScreenAndCovers() {
        launch();
        AppCompatActivity activity = (AppCompatActivity) library;
        ProgressFragment progress = new ProgressFragment();
        // committed now so the fragment's view exists before the adapter writes to it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, progress).commitNow();
        CallbackAdapter adapter = new CallbackAdapter(0, progress);
        View view = progress.requireView();
        adapter.setTitleText("Importing");
        // Traced: 40 shows as 40 percent, 10 and 200 as "10 / 200" pages, and 3 as the bookmark
        // count.
        adapter.updateProgress(40, 10, 3, 200);
        assertEquals("Importing", ((TextView) view.findViewById(R.id.progress_title)).getText().toString());
        assertEquals(40, ((ProgressBar) view.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("40%", ((TextView) view.findViewById(R.id.progress_percent)).getText().toString());
        assertEquals("10 / 200", ((TextView) view.findViewById(R.id.progress_pages)).getText().toString());
        assertEquals("Bookmarks: 3", ((TextView) view.findViewById(R.id.progress_bookmarks)).getText().toString());
        // The reset status and the hidden details show at once. The fragment removes itself and
        // drops its binding only after the looper runs.
        adapter.resetView();
        assertEquals("Progress reset", ((TextView) view.findViewById(R.id.progress_status)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.progress_details).getVisibility());
        ShadowLooper.idleMainLooper();
        assertTrue(progress.completed);
        assertFalse(progress.isAdded());
        assertNull(progress.binding);
        // A call after the fragment is gone must not fail.
        adapter.setTitleText("after");

        ImageView image = new ImageView(activity);
        CoverHolder holder = new CoverHolder(new ImageView(activity));
        ColorDrawable cover = new ColorDrawable(0xff336699);
        new CallbackAdapter(1, image).setCoverDrawable(cover);
        new CallbackAdapter(3, holder).setCoverDrawable(cover);
        // The cover is not set synchronously. It appears only after the looper runs, for both the
        // plain ImageView and the CoverHolder.
        assertNull(image.getDrawable());
        ShadowLooper.idleMainLooper();
        assertEquals(cover, image.getDrawable());
        assertNotNull(holder.imageView.getDrawable());
    }
}
