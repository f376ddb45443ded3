package common;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * The folder picker: DeferredTask's default case launches the OPEN_DOCUMENT_TREE intent through
 * this launcher, and the picked tree comes back to the callback.
 */
public final class DocumentPicker {
    public ActivityResultLauncher<Intent> launcher;

    /** Registers the launcher; call it before the caller (a fragment or activity) is created. */
    public DocumentPicker(ActivityResultCaller caller, ActivityResultCallback<ActivityResult> callback) {
        launcher = caller.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), callback);
    }
}
