/*
 * Saves or removes search history entries under the DBService lock and writes a boolean outcome
 * into a shared BooleanRef. Mode 0 deletes a book search entry by its timestamp, 1 saves a book
 * search entry, and any other value saves a text search entry. Every branch throws a
 * RuntimeException when no connection is open, in which case result.element is not assigned.
 */
package app.books.db;

import kotlin.jvm.internal.Ref;
import android.database.SQLException;

import io.gitlab.solvelia.project_s.db.DBService;

import app.library.DbTask;

public final class SearchHistoryTask extends DbTask
{
	public final int mode;
	public final DBService service;
	public final Ref.BooleanRef result;
	public final SearchHistoryItem item;

	public SearchHistoryTask(DBService service, Ref.BooleanRef result, SearchHistoryItem item, int mode)
	{
		super(mode == 1 ? "saveBookSearchHistoryItem" : mode == 2 ? "saveTextSearchHistoryItem" : "removeBookSearchHistoryItem");
		this.mode = mode;

		this.service = service;
		this.result = result;
		this.item = item;
	}

	private void removeBookSearchHistoryItem()
	{
		DBService dbService = this.service;

		Object lock = dbService.lock;
		Ref.BooleanRef result = this.result;
		SearchHistoryItem item = this.item;

		synchronized (lock) {
			BookDatabase bookDb = dbService.database;

			if (bookDb != null)
			{
				// Starts as true and is cleared only by a SQLException. A delete that matches no
				// rows therefore still reports success.
				boolean success = true;

				try {
					// Rows are matched by timestamp alone, so every book search entry with the
					// same item.timeStamp is deleted.
					bookDb.db.delete("book_search_history", "timestamp=" + item.timeStamp, null);
				} catch (SQLException ex) {
					// A SQLException is reported as false instead of propagating; other exceptions
					// still leave this method.
					BookDatabase.log.error("removeBookSearchHistoryItem() error", ex);
					success = false;
				}

				result.element = success;
			}

			if (bookDb == null)
				throw new RuntimeException("Database connection is null");

		}
	}

	private void saveBookSearchHistoryItem()
	{
		DBService dbService = this.service;

		Object lock = dbService.lock;
		Ref.BooleanRef result = this.result;
		SearchHistoryItem item = this.item;

		synchronized (lock) {
			BookDatabase bookDb = dbService.database;

			if (bookDb != null)
				result.element = bookDb.saveBookSearchHistoryItem(item);

			if (bookDb == null)
				throw new RuntimeException("Database connection is null");

		}
	}

	@Override
	public final void execute()
	{
		switch (this.mode) {
			case 0:
				removeBookSearchHistoryItem();
				break;
			case 1:
				saveBookSearchHistoryItem();
				break;
			default:
				DBService dbService = this.service;

				Object lock = dbService.lock;
				Ref.BooleanRef result = this.result;
				SearchHistoryItem item = this.item;

				synchronized (lock) {
					BookDatabase bookDb = dbService.database;

					// The saved flag comes straight from the database layer; this task adds no
					// handling of its own.
					if (bookDb != null)
						result.element = bookDb.saveTextSearchHistoryItem(item);

					if (bookDb == null)
						throw new RuntimeException("Database connection is null");

				}
		}
	}
}
