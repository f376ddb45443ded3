package app.books.db;

/** The kind of a filter; the order is the one the filter editor reads by ordinal. */
public enum FilterField {
    AuthorText, AuthorId, SeriesText, SeriesId, GenreId, KeywordText, KeywordId, LanguageText, Status, Rating
}
