/*
 * Handles three click actions on the file browser fragment, chosen by kind: 0 moves up one level
 * through navigateUp, and 1 expands the app bar and scrolls the list back by the offsets the
 * fragment tracks. Any other kind asks for storage access, picking its route by API level. That
 * request goes to one of the fragment's two activity result launchers, so the answer is handled by
 * the fragment rather than here.
 */
package app.library;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import io.gitlab.solvelia.project_s.BrowserFragment;
import permission.PermissionUtils;
import androidx.activity.result.ActivityResultLauncher;

import java.util.ArrayList;
import io.gitlab.solvelia.project_s.R;

public final class NavigationClickListener
        implements View.OnClickListener {
    public final int kind;
    public final BrowserFragment owner;

    public NavigationClickListener(BrowserFragment fragment, int kind) {
        this.kind = kind;
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        BrowserFragment fragment = owner;
        switch (this.kind) {
            case 0 -> {
                Logger logger = BrowserFragment.log;
                fragment.navigateUp();
            }

            case 1 -> {
                Logger logger = BrowserFragment.log;
                AppBarLayout appBarLayout = fragment.appBarLayout;
                appBarLayout.setExpanded(true, true);
                RecyclerView recyclerView = fragment.recyclerView;
                // scrollX and scrollY hold how far the list has moved, so scrolling by their
                // negatives brings it back to the start. ReloadTask sets both to zero when it
                // loads a directory at the top.
                recyclerView.smoothScrollBy(-fragment.scrollX, -fragment.scrollY);
            }

            default -> {
                Logger logger = BrowserFragment.log;
                int sdkInt = Build.VERSION.SDK_INT;
                // Below API 23 this branch does nothing at all.
                if (sdkInt >= 23) {
                    Logger permLogger = BrowserFragment.log;
                    // Below Android 11 the classic storage permissions are requested,
                    // from then on the all-files access settings screen is opened
                    if (sdkInt < 30) {
                        int checkRead = PermissionUtils.checkRead(fragment.requireActivity());
                        int checkWrite = PermissionUtils.checkWrite(fragment.requireActivity());
                        ArrayList<String> permissions = new ArrayList<>();
                        // A nonzero check result counts as not granted. Only the missing
                        // permissions are put into the request, so a user who granted read but not
                        // write is asked just for write.
                        if (checkRead != 0) {
                            permissions.add("android.permission.READ_EXTERNAL_STORAGE");
                        } else {
                            permLogger.debug("READ_EXTERNAL_STORAGE permission already granted.");
                        }
                        if (checkWrite != 0) {
                            permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
                        } else {
                            permLogger.debug("WRITE_EXTERNAL_STORAGE permission already granted.");
                        }
                        // When both permissions are already held, nothing is launched and the
                        // click has no visible effect.
                        if (!permissions.isEmpty()) {
                            permLogger.debug("Some permissions DENIED, requesting from user these permissions: " + permissions);
                            ActivityResultLauncher storagePermsLauncher = fragment.storagePermsLauncher;
                            storagePermsLauncher.launch(permissions.toArray(new String[0]));
                            return;
                        }
                        return;
                    }
                    // From API 30 on, the all-files access settings screen is launched instead.
                    // The package: URI built from the activity's package name points that screen
                    // at this app.
                    try {
                        ActivityResultLauncher allFilesPermsLauncher = fragment.allFilesPermsLauncher;
                        allFilesPermsLauncher.launch(new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", Uri.parse("package:" + fragment.requireActivity().getPackageName())));
                        return;
                    } catch (ActivityNotFoundException e) {
                        permLogger.error("activity (MANAGE_ALL_FILES) not found", e);
                        MessageDialog messageDialog = new MessageDialog(R.string.warning, R.string.cannot_open_all_files_access);
                        Context requireContext = fragment.requireContext();
                        messageDialog.show(requireContext);
                    }
                }
            }
        }
    }
}
