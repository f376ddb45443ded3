package app.library;

/** The filter editor's pickers, in the order of its category buttons. */
public enum HandbookKind {
    AUTHORS, SERIES, GENRES, KEYWORDS, LANGUAGES, STATUSES, RATING
}
