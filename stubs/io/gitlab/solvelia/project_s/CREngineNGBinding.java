package io.gitlab.solvelia.project_s;

/**
 * Stand-in for the document engine's binding (the engine itself can't be had here). Only what the
 * settings use so far: the current DOM version and the hyphenation dictionary the engine uses,
 * and a name translation that the stand-in does not have ("" means none).
 */
public final class CREngineNGBinding {
    public static final int DOM_VERSION_CURRENT = 20240101;

    /** The id of the hyphenation dictionary in use (HyphenationDict.id). */
    public static String hyphenationDictionary = "@algorithm";

    public static void setHyphenationDictionary(HyphenationDict dict) {
        hyphenationDictionary = dict.id;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        public String translate(String name) {
            return "";
        }
    }
}
