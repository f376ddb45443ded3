/*
 * Builds a ColorStateList from a selector XML resource. createFromXml skips to the first start tag
 * and hands the parser to parseSelector, which reads each direct item child into a color plus a
 * state spec. An item's color can be a plain color or a reference to another selector; a
 * referenced selector is inflated recursively and reduced to its default color. Optional alpha and
 * luminance modifiers then adjust the color, the luminance one by searching for a color of the
 * same hue with the requested L*. A per-thread TypedValue is reused for resource lookups, so
 * inflations on different threads do not share it.
 */
package app.ui;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.lang.reflect.Array;

import org.xmlpull.v1.XmlPullParserException;

import app.theme.ThemeAttrs;
import androidx.core.math.MathUtils;

public abstract class ColorStateListInflater {
    /**
     * Holds one TypedValue per thread so parseSelector can resolve color references without
     * allocating one per item; the raw ThreadLocal is cast on each get.
     */
    public static final ThreadLocal typedValueCache = new ThreadLocal();

    /**
     * Expects a parser positioned before the root element; this method does not close the parser,
     * so the caller still owns it.
     */
    public static ColorStateList createFromXml(Resources res, XmlResourceParser parser, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        AttributeSet attrs = Xml.asAttributeSet(parser);
        int next;
        while (true) {
            // Event 2 is XmlPullParser.START_TAG and 1 is END_DOCUMENT; text, comments and the
            // document start are skipped until one of them appears.
            next = parser.next();
            if (next == 2 || next == 1) {
                break;
            }
        }
        // A document that ends without any element reaches the exception below.
        if (next == 2) {
            return parseSelector(res, parser, attrs, theme);
        }
        throw new XmlPullParserException("No start tag found");
    }

    /**
     * Items are kept in the order written, which is the order ColorStateList matches them in, so
     * the first item whose states fit wins.
     */
    public static ColorStateList parseSelector(Resources r, XmlResourceParser parser, AttributeSet attrs,
            Resources.Theme theme) throws IOException, XmlPullParserException {
        float alphaMod;
        float luminanceMod;
        String name = parser.getName();
        if (!name.equals("selector")) {
            throw new XmlPullParserException(parser.getPositionDescription() + ": invalid color state list tag " + name);
        }
        // Items count only when they are direct children one level below the selector; deeper tags
        // are skipped.
        int depth = parser.getDepth() + 1;
        // Both arrays start with room for 20 items and grow below; stateSpecs is typed Object[] so
        // the growth code can copy it generically.
        Object[] stateSpecs = new int[20][];
        int[] colors = new int[20];
        int listSize = 0;
        while (true) {
            int next = parser.next();
            if (next == 1) {
                break;
            }
            int innerDepth = parser.getDepth();
            // An end tag (event 3) above item depth is the selector's own closing tag.
            if (innerDepth < depth && next == 3) {
                break;
            }
            if (next != 2 || innerDepth > depth || !parser.getName().equals("item")) {
                continue;
            }
            // With a theme, theme attributes referenced by the item are resolved; without one,
            // only raw attribute values are read. Index 0 is read as the color, 1 and 3 as alpha,
            // 2 and 4 as luminance.
            TypedArray a = theme == null ? r.obtainAttributes(attrs, ThemeAttrs.colorAttrs) : theme.obtainStyledAttributes(attrs, ThemeAttrs.colorAttrs, 0, 0);
            // -1 means the color attribute holds no resource reference, for example a literal hex
            // color.
            int colorRef = a.getResourceId(0, -1);
            int color;
            if (colorRef != -1) {
                ThreadLocal threadLocal = typedValueCache;
                TypedValue typedValue = (TypedValue) threadLocal.get();
                if (typedValue == null) {
                    typedValue = new TypedValue();
                    threadLocal.set(typedValue);
                }
                // Passing true follows reference chains, so typedValue.type is the type of the
                // final value.
                r.getValue(colorRef, typedValue, true);
                int value = typedValue.type;
                // Types 28 through 31 are TypedValue's color-int range; any other type is treated
                // as a file resource.
                if (28 > value || value > 31) {
                    // The reference points to another color state list
                    try (XmlResourceParser nested = r.getXml(colorRef)) {
                        color = createFromXml(r, nested, theme).getDefaultColor();
                    } catch (Exception e) {
                        // If the referenced resource cannot be parsed as a selector, the
                        // attribute's own color value is used; -65281 is the result whenever the
                        // attribute yields no color.
                        color = a.getColor(0, -65281);
                    }
                } else {
                    color = a.getColor(0, -65281);
                }
            } else {
                color = a.getColor(0, -65281);
            }
            // The alpha at index 1 takes priority over index 3; with neither, alpha is left
            // unchanged.
            if (a.hasValue(1)) {
                alphaMod = a.getFloat(1, 1.0f);
            } else if (a.hasValue(3)) {
                alphaMod = a.getFloat(3, 1.0f);
            } else {
                alphaMod = 1.0f;
            }
            // Index 2 is read only on API 31 and later and only when present; otherwise index 4.
            // -1 marks an absent luminance, which fails the 0 to 100 check below.
            if (Build.VERSION.SDK_INT < 31 || !a.hasValue(2)) {
                luminanceMod = a.getFloat(4, -1.0f);
            } else {
                luminanceMod = a.getFloat(2, -1.0f);
            }
            a.recycle();
            // Each attribute other than color, alpha and the two listed ids becomes a state: true
            // adds its resource id, false adds the negated id, which StateSet treats as
            // must-not-be-set; state_pressed="false" contributes minus the id.
            int numAttrs = attrs.getAttributeCount();
            int[] stateSpec = new int[numAttrs];
            int j = 0;
            for (int i = 0; i < numAttrs; i++) {
                int stateResId = attrs.getAttributeNameResource(i);
                // Color and alpha attributes are not states
                if (stateResId != android.R.attr.color && stateResId != android.R.attr.alpha
                        && stateResId != 2130968630 && stateResId != 2130969244) {
                    if (!attrs.getAttributeBooleanValue(i, false)) {
                        stateResId = -stateResId;
                    }
                    stateSpec[j] = stateResId;
                    j++;
                }
            }
            // Drops the unused tail slots left by skipped attributes.
            int[] stateSet = StateSet.trimStateSet(stateSpec, j);
            boolean hasLuminanceMod = luminanceMod >= 0.0f && luminanceMod <= 100.0f;
            if (alphaMod != 1.0f || hasLuminanceMod) {
                int baseAlpha = Color.alpha(color);
                // Rounds half up before clamping: alpha 200 with alphaMod 0.5 gives 100.5,
                // truncated to 100; alphaMod above 1 cannot push alpha past 255.
                int alpha = MathUtils.clamp((int) ((baseAlpha * alphaMod) + 0.5f), 0, 255);
                if (hasLuminanceMod) {
                    Cam16Color cam = Cam16Color.fromInt(color);
                    ViewingConditions conditions = ViewingConditions.DEFAULT;
                    float highChroma = cam.chroma;
                    // Near-gray colors (chroma below 1) and an L* that rounds to 0 or 100 have no
                    // usable hue, so a gray with that L* is used directly.
                    if (highChroma < 1.0 || Math.round(luminanceMod) <= 0.0 || Math.round(luminanceMod) >= 100.0) {
                        color = ColorMath.argbFromLstar(luminanceMod);
                    } else {
                        // Binary search over chroma and J for a color with the requested L*
                        search:
                        {
                            float hue = cam.hue;
                            float hueDegrees = hue < 0.0f ? 0.0f : Math.min(360.0f, hue);
                            float chroma = highChroma;
                            float lowChroma = 0.0f;
                            boolean isFirstLoop = true;
                            Cam16Color answer = null;
                            // The outer loop bisects chroma until the interval is under 0.4; its
                            // first pass tries the original chroma unchanged.
                            while (Math.abs(lowChroma - highChroma) >= 0.4f) {
                                float bestDeltaL = 1000.0f;
                                float bestDeltaE = 1000.0f;
                                float lowJ = 0.0f;
                                float highJ = 100.0f;
                                Cam16Color bestCam = null;
                                // The inner loop bisects J from 0 to 100 down to a 0.01 interval,
                                // converting each candidate to ARGB and computing its L* from the
                                // Y row of the sRGB to XYZ matrix on linearized channels.
                                while (Math.abs(lowJ - highJ) > 0.01f) {
                                    float midJ = (highJ - lowJ) / 2.0f + lowJ;
                                    int argb = Cam16Color.fromJch(midJ, chroma, hueDegrees).viewed(ViewingConditions.DEFAULT);
                                    float red = ColorMath.linearized(Color.red(argb));
                                    float green = ColorMath.linearized(Color.green(argb));
                                    float blue = ColorMath.linearized(Color.blue(argb));
                                    float[] yRow = ColorMath.srgbToXyz[1];
                                    float y = (red * yRow[0] + green * yRow[1] + blue * yRow[2]) / 100.0f;
                                    float lstar;
                                    // Standard CIE L* piecewise formula: a linear segment below
                                    // the epsilon, the cube-root curve above it.
                                    if (y <= 0.008856452f) {
                                        lstar = y * 903.2963f;
                                    } else {
                                        lstar = (float) Math.cbrt(y) * 116.0f - 16.0f;
                                    }
                                    float deltaL = Math.abs(luminanceMod - lstar);
                                    // A candidate within 0.2 of the target L* is kept only if
                                    // re-deriving it at the target hue moves it by a color
                                    // difference of at most 1, so clipping has not shifted its
                                    // hue; later acceptable candidates overwrite earlier ones.
                                    if (deltaL < 0.2f) {
                                        Cam16Color found = Cam16Color.fromInt(argb);
                                        Cam16Color reference = Cam16Color.fromJch(found.j, found.chroma, hueDegrees);
                                        float dJ = found.jstar - reference.jstar;
                                        float dA = found.astar - reference.astar;
                                        float dB = found.bstar - reference.bstar;
                                        float deltaE = (float) (Math.pow(Math.sqrt(dJ * dJ + dA * dA + dB * dB), 0.63) * 1.41);
                                        if (deltaE <= 1.0f) {
                                            bestDeltaE = deltaE;
                                            bestDeltaL = deltaL;
                                            bestCam = found;
                                        }
                                    }
                                    // Stops early only on an exact match; otherwise bisection runs
                                    // to its limit.
                                    if (bestDeltaL == 0.0f && bestDeltaE == 0.0f) {
                                        break;
                                    }
                                    // L* grows with J, so a candidate that is too dark raises the
                                    // lower bound.
                                    if (lstar < luminanceMod) {
                                        lowJ = midJ;
                                    } else {
                                        highJ = midJ;
                                    }
                                }
                                // If the original chroma already fits, it is used; otherwise the
                                // search continues at half of it.
                                if (isFirstLoop) {
                                    if (bestCam != null) {
                                        color = bestCam.viewed(conditions);
                                        break search;
                                    }
                                    chroma = (highChroma - lowChroma) / 2.0f + lowChroma;
                                    isFirstLoop = false;
                                } else {
                                    // No fit means the chroma was too high, so the ceiling drops;
                                    // a fit is recorded and the floor rises, so answer holds the
                                    // highest fitting chroma found.
                                    if (bestCam == null) {
                                        highChroma = chroma;
                                    } else {
                                        answer = bestCam;
                                        lowChroma = chroma;
                                    }
                                    chroma = (highChroma - lowChroma) / 2.0f + lowChroma;
                                }
                            }
                            // If no chroma fit, the gray with the target L* is used.
                            if (answer == null) {
                                color = ColorMath.argbFromLstar(luminanceMod);
                            } else {
                                color = answer.viewed(conditions);
                            }
                        }
                    }
                }
                // The modified alpha replaces the top byte while keeping the RGB from any
                // luminance change.
                color = (color & 0xffffff) | (alpha << 24);
            }
            // Grow the arrays when they are full
            int newSize = listSize + 1;
            // Capacity grows to 8 while listSize is 4 or less, otherwise to double; with the
            // initial 20, the first growth happens at item 21 and gives 40.
            if (newSize > colors.length) {
                int[] newColors = new int[listSize <= 4 ? 8 : listSize * 2];
                System.arraycopy(colors, 0, newColors, 0, listSize);
                colors = newColors;
            }
            colors[listSize] = color;
            if (newSize > stateSpecs.length) {
                // The new array keeps the int[] component type so the final copy into int[][]
                // succeeds.
                Class<?> componentType = stateSpecs.getClass().getComponentType();
                int newLength = listSize <= 4 ? 8 : listSize * 2;
                Object[] newStateSpecs = (Object[]) Array.newInstance(componentType, newLength);
                System.arraycopy(stateSpecs, 0, newStateSpecs, 0, listSize);
                stateSpecs = newStateSpecs;
            }
            stateSpecs[listSize] = stateSet;
            listSize = newSize;
        }
        // Copies to exact-size arrays so the list has no empty trailing entries; an empty selector
        // produces a list with no entries.
        int[] colorList = new int[listSize];
        int[][] stateSpecList = new int[listSize][];
        System.arraycopy(colors, 0, colorList, 0, listSize);
        System.arraycopy(stateSpecs, 0, stateSpecList, 0, listSize);
        return new ColorStateList(stateSpecList, colorList);
    }
}
