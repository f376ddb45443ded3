/*
 * Static registry of hyphenation choices: a fixed table of languages, a shared undetermined
 * language, and a list of dictionary entries built once when the class initializes. The static
 * block creates three entries with no resource, all tied to the undetermined language, and one
 * entry per bundled raw resource, each tied to a table language by index. It then appends them all
 * to the list in a fixed order. Field initializers run in source order before the static block, so
 * the language table and the none entry already exist when the block reads them.
 */
package app.library;

import collections.CollectionUtils;
import io.gitlab.solvelia.project_s.HyphenationDict;
import io.gitlab.solvelia.project_s.LanguageItem;

import java.util.ArrayList;
import io.gitlab.solvelia.project_s.R;

/**
 * Predefined hyphenation dictionaries and the languages they cover.
 */
public abstract class HyphenationDictRegistry {
    /**
     * Holds 29 entries after class initialization: none, algorithmic and soft hyphens first, then
     * 26 resource-backed dictionaries in the order of the addAll call.
     */
    public static final ArrayList dictionaryList = new ArrayList<HyphenationDict>();

    public static final LanguageItem undeterminedLanguage = new LanguageItem("Undetermined", "und");

    /**
     * Dictionaries refer to these items by position, so reordering or inserting an item changes
     * which language each dictionary gets; for example, index 20 is Russian and index 7 is US
     * English.
     */
    public static final LanguageItem[] languageItems = {
            new LanguageItem("Bulgarian", "bg"),
            new LanguageItem("Bengali", "bn"),
            new LanguageItem("Czech", "cs"),
            new LanguageItem("Danish", "da"),
            new LanguageItem("German", "de"),
            new LanguageItem("Greek", "el"),
            new LanguageItem("English GB", "en-GB"),
            new LanguageItem("English US", "en-US"),
            new LanguageItem("Spanish", "es"),
            new LanguageItem("Finnish", "fi"),
            new LanguageItem("French", "fr"),
            new LanguageItem("Ancient Greek", "grc"),
            new LanguageItem("Gujarati", "gu"),
            new LanguageItem("Hungarian", "hu"),
            new LanguageItem("Italian", "it"),
            new LanguageItem("Marathi", "mr"),
            new LanguageItem("Dutch", "nl"),
            new LanguageItem("Punjabi", "pa"),
            new LanguageItem("Polish", "pl"),
            new LanguageItem("Portuguese", "pt"),
            new LanguageItem("Russian", "ru"),
            new LanguageItem("Tamil", "ta"),
            new LanguageItem("Telugu", "te"),
            new LanguageItem("Ukrainian", "uk"),
            new LanguageItem("Mandarin Chinese, pinyin", "zh-latn")
    };

    /**
     * Kept as its own field, unlike the other two built-in entries, which after the static block
     * are reachable only through dictionaryList. The second argument is 0, 1 and 2 for the three
     * entries without a resource and 3 for every resource-backed entry.
     */
    public static final HyphenationDict noHyphenationDict =
            new HyphenationDict("@none", 0, 0, "[None]", undeterminedLanguage);

    static {
        HyphenationDict algorithmicDict =
                new HyphenationDict("@algorithm", 1, 0, "[Algorythmic]", undeterminedLanguage);
        HyphenationDict softHyphensDict =
                new HyphenationDict("@softhyphens", 2, 0, "[SoftHyphens]", undeterminedLanguage);

        // Each resource-backed entry passes a code, a raw resource id, a display name and the
        // language item at the matching table index.
        HyphenationDict BULGARIAN = new HyphenationDict(
                "BG", 3, R.raw.hyph_bg, "Bulgarian", languageItems[0]);
        HyphenationDict BENGALI = new HyphenationDict(
                "BN", 3, R.raw.hyph_bn, "Bengali", languageItems[1]);
        HyphenationDict CZECH = new HyphenationDict(
                "CS", 3, R.raw.hyph_cs, "Czech", languageItems[2]);
        HyphenationDict DANISH = new HyphenationDict(
                "DA", 3, R.raw.hyph_da, "Danish", languageItems[3]);
        HyphenationDict GERMANY_NEW = new HyphenationDict(
                "DE_1996", 3, R.raw.hyph_de_1996, "German", languageItems[4]);
        HyphenationDict GREEK = new HyphenationDict(
                "EL_MONOTON", 3, R.raw.hyph_el_monoton, "Greek", languageItems[5]);
        HyphenationDict ENGLISH_GB = new HyphenationDict(
                "EN_GB", 3, R.raw.hyph_en_gb, "English GB", languageItems[6]);
        HyphenationDict ENGLISH_US = new HyphenationDict(
                "EN_US", 3, R.raw.hyph_en_us, "English US", languageItems[7]);
        HyphenationDict SPANISH = new HyphenationDict(
                "ES", 3, R.raw.hyph_es, "Spanish", languageItems[8]);
        HyphenationDict FINNISH = new HyphenationDict(
                "FI", 3, R.raw.hyph_fi, "Finnish", languageItems[9]);
        HyphenationDict FRANCAIS = new HyphenationDict(
                "FR", 3, R.raw.hyph_fr, "French", languageItems[10]);
        HyphenationDict ANCIENT_GREEK = new HyphenationDict(
                "GRC", 3, R.raw.hyph_grc, "Ancient Greek", languageItems[11]);
        HyphenationDict GUJARATI = new HyphenationDict(
                "GU", 3, R.raw.hyph_gu, "Gujarati", languageItems[12]);
        HyphenationDict HUNGARIAN = new HyphenationDict(
                "HU", 3, R.raw.hyph_hu, "Hungarian", languageItems[13]);
        HyphenationDict ITALIAN = new HyphenationDict(
                "IT", 3, R.raw.hyph_it, "Italian", languageItems[14]);
        HyphenationDict MARATHI = new HyphenationDict(
                "MR", 3, R.raw.hyph_mr, "Marathi", languageItems[15]);
        HyphenationDict NETHERLANDS = new HyphenationDict(
                "NL", 3, R.raw.hyph_nl, "Dutch", languageItems[16]);
        HyphenationDict PUNJABI = new HyphenationDict(
                "PA", 3, R.raw.hyph_pa, "Punjabi", languageItems[17]);
        HyphenationDict POLISH = new HyphenationDict(
                "PL", 3, R.raw.hyph_pl, "Polish", languageItems[18]);
        HyphenationDict PORTUGUESE = new HyphenationDict(
                "PT", 3, R.raw.hyph_pt, "Portuguese", languageItems[19]);
        HyphenationDict RUSSIAN = new HyphenationDict(
                "RU_RU", 3, R.raw.hyph_ru_ru, "Russian", languageItems[20]);
        // The only entry with two languages; it reuses the Russian and US English items also given
        // to the single-language entries.
        HyphenationDict RUSSIAN_EN_US = new HyphenationDict(
                "RU_RU_EN_US", 3, R.raw.hyph_ru_ru_en_us, "Russian + US English", languageItems[20], languageItems[7]);
        HyphenationDict TAMIL = new HyphenationDict(
                "TA", 3, R.raw.hyph_ta, "Tamil", languageItems[21]);
        HyphenationDict TELUGU = new HyphenationDict(
                "TE", 3, R.raw.hyph_te, "Telugu", languageItems[22]);
        HyphenationDict UKRAINIAN = new HyphenationDict(
                "UK", 3, R.raw.hyph_uk, "Ukrainian", languageItems[23]);
        HyphenationDict ZH_LATN = new HyphenationDict(
                "ZH_LATN_PINYIN", 3, R.raw.hyph_zh_latn_pinyin, "Mandarin Chinese, pinyin", languageItems[24]);

        // The list order is the order of this array; the Russian + US English entry sits right
        // after Russian.
        CollectionUtils.addAll(dictionaryList, new HyphenationDict[]{noHyphenationDict, algorithmicDict, softHyphensDict,
            BULGARIAN,
            BENGALI,
            CZECH,
            DANISH,
            GERMANY_NEW,
            GREEK,
            ENGLISH_GB,
            ENGLISH_US,
            SPANISH,
            FINNISH,
            FRANCAIS,
            ANCIENT_GREEK,
            GUJARATI,
            HUNGARIAN,
            ITALIAN,
            MARATHI,
            NETHERLANDS,
            PUNJABI,
            POLISH,
            PORTUGUESE,
            RUSSIAN,
            RUSSIAN_EN_US,
            TAMIL,
            TELUGU,
            UKRAINIAN,
            ZH_LATN
        });
    }
}
