package app.books.db;

/** Which handbook to load; kind is the handbook kind stored in the database (0 authors, 1 series, 2 genres, 3 keywords, 4 languages). */
public enum HandbookType {
    HandbookAuthor(0),
    HandbookSeries(1),
    HandbookReferencedGenre(2),
    HandbookUnsupportedGenres(2),
    HandbookKeywords(3),
    HandbookLanguage(4);

    public final int kind;

    HandbookType(int kind) {
        this.kind = kind;
    }
}
