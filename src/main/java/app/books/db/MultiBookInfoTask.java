/*
 * Runs a batch operation over a list of books against the DBService database under the service
 * lock, held for the whole batch. Mode 0 removes book records, 1 removes books from the recent
 * list, and any other value saves them. Each branch maps every book to its per-item outcome in a
 * HashMap stored in result.element. Each branch also throws a RuntimeException when no connection
 * is open, and an empty list leaves result.element untouched.
 */
package app.books.db;

import kotlin.jvm.internal.Ref;
import io.gitlab.solvelia.project_s.BookInfo;
import io.gitlab.solvelia.project_s.db.DBService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import app.library.DbTask;

public final class MultiBookInfoTask extends DbTask
{
	public final DBService service;
	public final ArrayList<BookInfo> books;
	public final Ref.ObjectRef result;
	/**
	 * The values 0, 1 and 2 give matching task names and branches: remove records, remove from
	 * recent, and save.
	 */
	public final int mode;

	public MultiBookInfoTask(DBService service, ArrayList<BookInfo> books, Ref.ObjectRef result, int mode)
	{
		super(
				mode == 1 ? "removeMultipleBooksFromRecent" : mode == 2 ? "saveMultipleBookInfo" : "removeMultipleBookInfo"
		);
		this.mode = mode;

		this.service = service;
		this.books = books;
		this.result = result;
	}

	private void removeMultipleBookInfo() throws IOException
	{
		DBService dbService = this.service;

		Object lock = dbService.lock;
		ArrayList<BookInfo> books = this.books;
		Ref.ObjectRef result = this.result;

		synchronized (lock) {
			BookDatabase bookDb = dbService.database;

			if (bookDb != null) {
				// Skipped for an empty list, so callers see whatever result.element held before.
				if (!books.isEmpty()) {
					HashMap map = new HashMap(books.size());

					for (BookInfo book : books) {
						// The return value of removeBookInfo is reduced to a flag: any non-null
						// value counts as removed.
						boolean removed = bookDb.removeBookInfo(book) != null;
						map.put(book, removed);
					}

					result.element = map;
				}
			}

			if (bookDb == null)
				throw new RuntimeException("Database connection is null");

		}
	}

	private void removeMultipleBooksFromRecent() throws IOException
	{
		DBService dbService = this.service;

		Object lock = dbService.lock;
		ArrayList<BookInfo> books = this.books;
		Ref.ObjectRef result = this.result;

		synchronized (lock) {
			BookDatabase bookDb = dbService.database;

			if (bookDb != null) {
				if (!books.isEmpty()) {
					HashMap map = new HashMap(books.size());

					for (BookInfo book : books) {
						// Here the raw return value is stored as it is, so the map values need not
						// be booleans.
						Object removed = bookDb.removeBookFromRecent(book);
						map.put(book, removed);
					}

					result.element = map;
				}
			}

			if (bookDb == null)
				throw new RuntimeException("Database connection is null");

		}
	}

	@Override
	public final void execute() throws IOException
	{
		switch (this.mode) {
			case 0:
				removeMultipleBookInfo();
				break;
			case 1:
				removeMultipleBooksFromRecent();
				break;
			default:
				DBService dbService = this.service;

				Object lock = dbService.lock;
				ArrayList<BookInfo> books = this.books;
				Ref.ObjectRef result = this.result;

				synchronized (lock) {
					BookDatabase bookDb = dbService.database;

					if (bookDb != null) {
						if (!books.isEmpty()) {
							HashMap map = new HashMap(books.size());

							for (BookInfo book : books) {
								// Each book's save outcome is recorded separately, so a failed
								// book does not stop the rest of the batch.
								boolean saved = bookDb.saveBookInfo(book);
								map.put(book, saved);
							}

							result.element = map;
						}
					}

					if (bookDb == null)
						throw new RuntimeException("Database connection is null");

				}
		}
	}
}
