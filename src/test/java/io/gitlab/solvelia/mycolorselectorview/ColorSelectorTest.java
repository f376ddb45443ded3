/*
 * Exercises the colour selector widget inside its example activity: each test launches the
 * activity, fetches the selector and hooks a listener that records every reported colour in
 * picked. The tests check picking swatches by click or by raw touch, setColor, the popup's add
 * button, the hex field's input check and activity recreation. Each is judged by the swatch list,
 * the hex text and getColor. setColor changes the colour without reporting it to the listener, as
 * the picked list in the second test shows.
 */
package io.gitlab.solvelia.mycolorselectorview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import androidx.test.core.app.ActivityScenario;
import io.gitlab.solvelia.project_s.ColorSelectorExampleActivity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The colour selector widget, through its example activity (README). */
@RunWith(RobolectricTestRunner.class)
public class ColorSelectorTest {
    /**
     * Collects every colour the listener reports, in order; JUnit builds a new instance for each
     * test method, so each test starts with an empty list.
     */
    private final List<Integer> picked = new ArrayList<>();

    private MyColorSelectorView selector(ActivityScenario<ColorSelectorExampleActivity> scenario) {
        // onActivity runs the lambda on the main thread before returning, so the one-element array
        // carries the view out of it.
        MyColorSelectorView[] out = new MyColorSelectorView[1];
        scenario.onActivity(activity -> out[0] = activity.findViewById(io.gitlab.solvelia.project_s.R.id.color_selector));
        // Registered on every lookup because recreation builds a new view that has no listener.
        out[0].setOnColorSelectedListener(picked::add);
        return out[0];
    }

    /**
     * Sends a real down/up pair at (1,1), 50 ms apart, instead of performClick, so the swatch's
     * own touch handling is what picks it.
     */
    private static void tap(MyColorBoxView box) {
        long now = SystemClock.uptimeMillis();
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void pickingASwatchReportsItsColourAndShowsItsHex() {
        try (ActivityScenario<ColorSelectorExampleActivity> scenario = ActivityScenario.launch(ColorSelectorExampleActivity.class)) {
            MyColorSelectorView selector = selector(scenario);
            assertEquals(4, selector.colorBoxes.size());
            selector.hexEdit.performClick();
            // Idling the main looper runs any work the click posted before the popup is checked.
            ShadowLooper.idleMainLooper();
            assertTrue(selector.dropDownPopup.isShowing());

            selector.colorBoxes.get(2).performClick();
            assertEquals(List.of(0xff2196f3), picked);
            assertEquals("#2196f3", selector.hexEdit.getText().toString());
            assertEquals(0xff2196f3, selector.getColor());
            assertTrue(selector.colorBoxes.get(2).isFocused());

            // A single tap picks a swatch at once, though it is focusable in touch mode.
            tap(selector.colorBoxes.get(0));
            assertEquals(List.of(0xff2196f3, 0xfff44336), picked);
            assertEquals("#f44336", selector.hexEdit.getText().toString());
        }
    }

    @Test
    public void newColoursAddSwatches() {
        try (ActivityScenario<ColorSelectorExampleActivity> scenario = ActivityScenario.launch(ColorSelectorExampleActivity.class)) {
            MyColorSelectorView selector = selector(scenario);
            // A colour already among the four starting swatches only selects it; an unknown one is
            // appended as a fifth swatch at the end.
            selector.setColor(0xff4caf50);
            assertEquals(4, selector.colorBoxes.size());
            selector.setColor(0xff123456);
            assertEquals(5, selector.colorBoxes.size());
            assertEquals(0xff123456, selector.colorBoxes.get(4).getColor());
            assertEquals("#123456", selector.hexEdit.getText().toString());

            selector.hexEdit.setText("#abcdef");
            // The popup's add button takes the colour typed in the hex field, appends it as a
            // sixth swatch and reports it; picked holds only this colour because the setColor
            // calls above reported nothing.
            selector.dropDownPopup.getContentView().findViewById(R.id.add_swatch_button).performClick();
            assertEquals(6, selector.colorBoxes.size());
            assertEquals(0xffabcdef, selector.getColor());
            assertEquals(List.of(0xffabcdef), picked);
        }
    }

    @Test
    public void colourSurvivesRecreation() {
        try (ActivityScenario<ColorSelectorExampleActivity> scenario = ActivityScenario.launch(ColorSelectorExampleActivity.class)) {
            selector(scenario).setColor(0xff123456);
            scenario.recreate();
            // The recreated activity has a new selector, so it is fetched again; five swatches
            // show that the added one came back along with the colour.
            MyColorSelectorView selector = selector(scenario);
            assertEquals(0xff123456, selector.getColor());
            assertEquals("#123456", selector.hexEdit.getText().toString());
            assertEquals(5, selector.colorBoxes.size());
            // The shown popup focuses the selected swatch.
            selector.showPopup();
            ShadowLooper.idleMainLooper();
            assertTrue(selector.colorBoxes.get(4).isFocused());
        }
    }

    @Test
    public void hexFieldTakesOnlyHexColours() {
        try (ActivityScenario<ColorSelectorExampleActivity> scenario = ActivityScenario.launch(ColorSelectorExampleActivity.class)) {
            MyColorSelectorView selector = selector(scenario);
            String error = selector.getContext().getString(0x7f12036b);
            selector.hexEdit.setText("#1A");
            assertEquals("#1A", selector.hexEdit.getText().toString());
            assertNull(selector.hexEdit.getError());

            selector.hexEdit.append("G");
            // The appended non-hex letter is undone, leaving the previous text, and the error is
            // set.
            assertEquals("#1A", selector.hexEdit.getText().toString());
            assertEquals(error, selector.hexEdit.getError().toString());

            // Emptied text stays empty, with the message.
            selector.hexEdit.setText("");
            assertEquals("", selector.hexEdit.getText().toString());
            assertEquals(error, selector.hexEdit.getError().toString());
        }
    }
}
