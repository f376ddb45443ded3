package io.gitlab.solvelia.project_s;

/**
 * A hyphenation choice. type: 0 none, 1 algorithmic, 2 soft hyphens, 3 a pattern dictionary in the
 * raw resource rawResId.
 */
public final class HyphenationDict {
    public final String id;
    public final int type;
    public final int rawResId;
    public final String title;
    public final LanguageItem[] languages;

    public HyphenationDict(String id, int type, int rawResId, String title, LanguageItem... languages) {
        this.id = id;
        this.type = type;
        this.rawResId = rawResId;
        this.title = title;
        this.languages = languages;
    }

    @Override
    public String toString() {
        return title;
    }
}
