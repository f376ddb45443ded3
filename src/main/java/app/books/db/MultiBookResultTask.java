/*
 * Posts a ResultCallbackRunnable through ServiceHandle.post onto the given Handler, so the
 * MapCallback receives the map a batch task placed in the shared ObjectRef. The runnable reads
 * result.element only when it runs, not when it is posted. Mode only changes the task name and the
 * tag passed to the runnable; every branch posts the same kind of runnable.
 */
package app.books.db;

import kotlin.jvm.internal.Ref;
import android.os.Handler;

import io.gitlab.solvelia.project_s.db.DBService;

import app.library.DbTask;
import app.library.ServiceHandle;

public final class MultiBookResultTask extends DbTask
{
	public final DBService service;
	public final Handler handler;
	public final MapCallback callback;
	public final Ref.ObjectRef result;
	public final int mode;

	public MultiBookResultTask(DBService service, Handler handler, MapCallback callback, Ref.ObjectRef result, int mode)
	{
		super(
				mode == 1 ? "saveMultipleBookCoverData.result" : mode == 2 ? "saveMultipleBookInfo.result" : "removeMultipleBookInfo.result"
		);
		this.mode = mode;

		this.service = service;
		this.handler = handler;
		this.callback = callback;
		this.result = result;
	}

	@Override
	public final void execute()
	{
		Handler handler = this.handler;
		Ref.ObjectRef result = this.result;
		MapCallback callback = this.callback;
		switch (this.mode) {
			case 0:
				ResultCallbackRunnable internalDeletion = new ResultCallbackRunnable(callback, result, 0);

				ServiceHandle.post(handler, internalDeletion);
				break;
			case 1:
				ResultCallbackRunnable runnable = new ResultCallbackRunnable(callback, result, 1);

				ServiceHandle.post(handler, runnable);
				break;
			default:
				ResultCallbackRunnable map = new ResultCallbackRunnable(callback, result, 2);

				ServiceHandle.post(handler, map);
		}
	}
}
