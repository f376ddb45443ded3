package io.gitlab.solvelia.project_s;

/**
 * Stand-in for the document engine's binding (the engine itself can't be had here). Only what the
 * settings use so far: the current DOM version and the hyphenation dictionary the engine uses.
 */
public final class CREngineNGBinding {
    public static final int DOM_VERSION_CURRENT = 20240101;

    /** The id of the hyphenation dictionary in use (HyphenationDict.id). */
    public static String hyphenationDictionary = "@algorithm";

    public static void setHyphenationDictionary(HyphenationDict dict) {
        hyphenationDictionary = dict.id;
    }
}
