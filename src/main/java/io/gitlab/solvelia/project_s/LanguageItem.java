package io.gitlab.solvelia.project_s;

/** A language by its name and its code (a language tag). */
public final class LanguageItem {
    public final String name;
    public final String code;

    public LanguageItem(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
