/*
 * Sort kinds; in loadBooks, SortNone falls to the default id order.
 */
package app.books.db;

public enum SortOrder {
    SortNone, SortByAuthor, SortByRecentlyOpened, SortByRecentlyAdded, SortFavorites
}
