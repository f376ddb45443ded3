/*
 * Opens, closes or pauses a service, chosen by kind. The DBService constructor gives kind 0
 * (close) or 1 (open), and the TTSControlService constructor fixes kind 2, which pauses playback.
 * Open and close run under the DBService lock and replace service.database, the same reference
 * every other database task reads under that lock. Tasks queued after a close or a failed open
 * therefore find it null and throw.
 */
package app.books.db;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;

import app.common.Guards;
import app.library.DbTask;
import app.library.Logger;
import app.library.ServiceHandle;

import app.tts.PlaybackController;
import app.tts.PlaybackState;

import io.gitlab.solvelia.project_s.db.DBService;
import io.gitlab.solvelia.project_s.tts.TTSControlService;

import java.io.IOException;

public final class DatabaseTask extends DbTask {
    /**
     * Holds either service type; execute casts it back according to kind.
     */
    public final ServiceHandle serviceHandle;

    public final int kind;

    public DatabaseTask(DBService service, int kind) {
        super(kind == 1 ? "openDatabaseTask" : "closeDatabaseTask");
        this.kind = kind;
        this.serviceHandle = service;
    }

    /**
     * The handler argument is not stored anywhere.
     */
    public DatabaseTask(TTSControlService service, Handler handler) {
        super("pause");
        this.kind = 2;
        this.serviceHandle = service;
    }

    private final void closeDatabase() {
        DBService service = (DBService) this.serviceHandle;
        synchronized (service.lock) {
            BookDatabase database = service.database;
            if (database != null) {
                database.close();
            }
            // Cleared even when it was already null, so closing twice does no harm.
            service.database = null;
            Logger log = DBService.log;
        }
    }

    private final void openDatabase() throws IOException {
        DBService service = (DBService) this.serviceHandle;
        synchronized (service.lock) {
            try {
                SQLiteOpenHelper openHelper = service.openHelper;
                Guards.checkNotNull(openHelper);
                // getWritableDatabase may create or upgrade the schema through the helper before
                // it returns.
                SQLiteDatabase db = openHelper.getWritableDatabase();
                Guards.checkNotNull(db);
                service.database = new BookDatabase(db, service);
                Logger log = DBService.log;
            } catch (SQLException e) {
                DBService.log.error("Failed to open database", e);
                // On failure the reference stays null rather than pointing at a half-opened
                // wrapper.
                service.database = null;
            }
        }
    }

    @Override
    public final void execute() throws IOException {
        switch (this.kind) {
            case 0:
                closeDatabase();
                return;

            case 1:
                openDatabase();
                return;

            default:
                TTSControlService service = (TTSControlService) this.serviceHandle;
                PlaybackController playbackController = service.playbackController;
                // Pausing is skipped when no playback controller exists.
                if (playbackController != null) {
                    playbackController.onPause();
                }
                synchronized (service.stateLock) {
                    PlaybackState playbackState = PlaybackState.PLAYING;
                }
                return;
        }
    }
}
