package app.books.db;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.ArrayList;

/**
 * The app's connection to DBService. Actions run on the main thread with the binder: at once when
 * bound, else when the connection comes.
 */
public final class MainDispatcher implements ServiceConnection {
    public DatabaseBinder binder;
    private final ArrayList<BinderAction> pending = new ArrayList<>();

    public void dispatch(BinderAction action) {
        if (binder != null) {
            action.bind(binder);
        } else {
            pending.add(action);
        }
    }

    public void post(BinderAction action) {
        dispatch(action);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = (DatabaseBinder) service;
        for (BinderAction action : pending) {
            action.bind(binder);
        }
        pending.clear();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
    }
}
