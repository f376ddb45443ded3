/*
 * Passes the map held in a shared ObjectRef to a MapCallback, reading element only when run()
 * executes; the stored mode does not affect run().
 */
package app.books.db;

import kotlin.jvm.internal.Ref;
import java.util.Map;

public final class ResultCallbackRunnable
		implements Runnable
{
	public final MapCallback callback;
	public final Ref.ObjectRef result;
	public final int mode;

	public ResultCallbackRunnable(MapCallback callback, Ref.ObjectRef result, int mode)
	{
		this.mode = mode;
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run() {
		this.callback.deliver((Map)this.result.element);
	}
}
