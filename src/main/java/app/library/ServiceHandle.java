package app.library;

import android.app.Service;
import android.os.Handler;

/** Base of the app's services (DBService, TTSControlService). */
public abstract class ServiceHandle extends Service {
    /** Delivers a result runnable on the requester's Handler thread. */
    public static void post(Handler handler, Runnable runnable) {
        handler.post(runnable);
    }
}
