/*
 * Holds five public static tables of integer ids and nothing else. The class is abstract and has
 * no methods, so it only serves as a place to reach these arrays. Readers get the ids by indexing
 * or scanning the arrays directly.
 */
package app.theme;

public abstract class ThemeAttrs {

    /**
     * Each array is in ascending order, so keep that order when adding ids. 16843173 is in both
     * colorAttrs and gradientColorItemAttrs.
     */
    static public final int[] colorAttrs = {
            16843173,
            16843551,
            16844359,
            2130968630,
            2130969244,
    };
    /**
     * Eight consecutive ids, 2130969122 through 2130969129, with no gaps.
     */
    static public final int[] fontFamilyAttrs = {
            2130969122,
            2130969123,
            2130969124,
            2130969125,
            2130969126,
            2130969127,
            2130969128,
            2130969129,
    };
    /**
     * Five smaller ids come first and five larger ones follow, which keeps the ascending order.
     */
    static public final int[] fontFamilyFontAttrs = {
            16844082,
            16844083,
            16844095,
            16844143,
            16844144,
            2130969120,
            2130969130,
            2130969131,
            2130969132,
            2130969904,
    };
    static public final int[] gradientColorAttrs = {
            16843165,
            16843166,
            16843169,
            16843170,
            16843171,
            16843172,
            16843265,
            16843275,
            16844048,
            16844049,
            16844050,
            16844051,
    };
    static public final int[] gradientColorItemAttrs = {
            16843173,
            16844052,
    };
}
