package app.library

import app.books.db.SearchHistoryItem

/** The book-search history shown as chips, newest first. */
class HistoryList : ArrayList<SearchHistoryItem>()
