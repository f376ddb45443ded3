package app.library;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.ArrayList;

/** The device's storage roots (the mounted storage volumes), with their labels. */
public final class StorageLocations {
    public static final ArrayList<StorageLocation> list = new ArrayList<>();

    private StorageLocations() {
    }

    /** Refills the list from the storage volumes that have a directory (API 30+). */
    public static void load(Context context) {
        list.clear();
        for (StorageVolume volume : context.getSystemService(StorageManager.class).getStorageVolumes()) {
            File dir = volume.getDirectory();
            if (dir != null) {
                list.add(new StorageLocation(dir.getAbsolutePath(), volume.getDescription(context)));
            }
        }
    }
}
