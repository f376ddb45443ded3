package app.books.db;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;

import io.gitlab.solvelia.project_s.db.DBService;

/** DBService's binder: the service, and the main-thread Handler its results are delivered on. */
public final class DatabaseBinder extends Binder {
    public final DBService service;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public DatabaseBinder(DBService service) {
        this.service = service;
    }

    public void requestHandbook(HandbookType type, ResultCallback callback) {
        service.getHandbook(type, handler, callback);
    }
}
