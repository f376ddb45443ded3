/*
 * Dispatches run() on taskId to one of nineteen numbered actions (0 to 18) or to a default action.
 * Each branch casts target to the type it expects and acts on it. The actions include recreating
 * an activity, settling a side sheet, loading an emoji font, sending process lifecycle events and
 * closing the settings screen. The caller pairs the id with the target, and a target of the wrong
 * type throws ClassCastException only when run() executes. Instances are Runnables meant to be
 * posted and run later, as CarouselLayoutListener does with view.post. The Function0 constructor
 * fixes the id at 17.
 */
package app.ui.tasks;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.activity.i;
import androidx.activity.n_2;
import androidx.emoji2.text.FontRequestMetadataLoader;
import androidx.core.provider.FontsContractCompat.FontInfo;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ProcessLifecycleState;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.google.android.material.carousel.CarouselLayoutManager;
import sheet.SideSheetBehavior;
import textfield.TextInputLayout;

import io.gitlab.solvelia.mycolorselectorview.MyColorSelectorView;
import io.gitlab.solvelia.project_s.ReaderActivity;
import io.gitlab.solvelia.project_s.SettingsActivity;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;

import androidx.activity.result.ActivityResultLauncher;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import cache.ReflectionCache;
import common.DocumentPicker;
import common.HandlerCompat;
import common.InfoFragment;
import common.ItemPresenter;
import common.PopupController;
import common.ReaderHelper;
import app.library.AppProperties;
import compat.MathUtils;
import kotlin.Unit;
import drag.DragHelper;
import dropdown.DropdownHelper;
import dropdown.MenuPresenter;
import emoji.MetadataRepo;
import graphics.TypefaceCompat;
import metadata.TypefaceMetadata;
import recreate.RecreateCallbacks;
import recreate.RecreateReflection;
import reflection.ReflectionTask;
import app.common.Guards;
import sheet.SheetDismissTask;
import androidx.core.os.TraceCompat;
import io.gitlab.solvelia.project_s.R;

final public class DeferredTask implements Runnable {
    /**
     * Selects the branch in run(); any value outside 0 to 18 reaches the default branch.
     */
    public final int taskId;
    /**
     * Held as Object and cast separately in each branch, so its required type depends on taskId.
     */
    public final Object target;

    public DeferredTask(int taskId, Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    /**
     * Stops the background looper of the HandlerCompat target. quitSafely lets the messages
     * already due run before the looper ends and drops messages timed for later.
     */
    private final void shutdownLooper() {
        Handler handler = ((HandlerCompat) this.target).mHandler;
        Unit completion;
        if (handler != null) {
            HandlerCompat.log.d("Calling quitSafely() on background thread looper.");
            handler.getLooper().quitSafely();
            completion = Unit.INSTANCE;
        } else {
            completion = null;
        }
        // completion stays null only when there is no handler. So the shared
        // HandlerCompat.instance is reset under HandlerCompat.lock on that path alone, and is left
        // as is after a quitSafely call.
        if (completion == null) {
            synchronized (HandlerCompat.lock) {
                HandlerCompat.instance = null;
            }
            return;
        }
    }

    @Override
    public final void run() {
        // Set only by branch 18 to record that navigateUpTo ran, which then skips finish().
        Unit completion = null;
        switch (taskId) {
            case 0:
                return;
            case 1: {
                // Before API 28 a reflective relaunch is tried first, plain recreate() is the fallback
                Activity activity = (Activity) this.target;
                // A finishing activity is left alone on every API level.
                if (!activity.isFinishing()) {
                    int sdk = Build.VERSION.SDK_INT;
                    if (sdk >= 28) {
                        Class activityThread = RecreateReflection.activityThreadClass;
                        activity.recreate();
                    } else {
                        Class activityThread = RecreateReflection.activityThreadClass;
                        // This is 1 only on API 26 and 27, where the reflected relaunch method
                        // becomes a requirement. On lower levels, activity.recreate() is used
                        // inside the callback window instead.
                        int relaunchNeeded = sdk != 26 && sdk != 27 ? 0 : 1;
                        Method relaunchMethod = RecreateReflection.requestRelaunchMethod;
                        fallback: {
                            // The reflective path needs the relaunch method when relaunchNeeded is
                            // 1, and one of the two stop methods on any level. Otherwise control
                            // drops to the plain recreate() after the labelled blocks.
                            if ((relaunchNeeded == 0 || relaunchMethod != null) && (RecreateReflection.performStopMethod != null || RecreateReflection.legacyPerformStopMethod != null)) {
                                attempt: {
                                    Object token;
                                    Throwable error;
                                    Object mainThread;
                                    Application application;
                                    RecreateCallbacks callbacks;
                                    try {
                                        // token and mainThread are read reflectively from the
                                        // activity. If either is null, break fallback skips the
                                        // whole attempt.
                                        token = RecreateReflection.tokenField.get(activity);
                                        if (token == null) {
                                            break fallback;
                                        }
                                        mainThread = RecreateReflection.mainThreadField.get(activity);
                                        if (mainThread == null) {
                                            break fallback;
                                        }
                                        application = activity.getApplication();
                                        // The callbacks are registered before any relaunch is
                                        // requested, so they already receive the lifecycle events
                                        // the relaunch produces.
                                        callbacks = new RecreateCallbacks(activity);
                                        application.registerActivityLifecycleCallbacks(callbacks);
                                    } catch (Throwable e) {
                                        error = e;
                                        // A failure here happens before anything is posted, and it
                                        // leads to the plain recreate().
                                        break attempt;
                                    }
                                    Handler mainHandler = RecreateReflection.mainHandler;
                                    try {
                                        // A mode-1 ReflectionTask for this token is queued on the
                                        // main handler before the relaunch starts.
                                        mainHandler.post(new ReflectionTask(callbacks, token, 1));
                                        int relaunch = sdk != 26 && sdk != 27 ? 0 : 1;
                                        try {
                                            if (relaunch != 0) {
                                                // The nine arguments are positional: the token
                                                // first, then the nulls, the Integer 0 and the
                                                // Boolean.FALSE values in exactly this order, which
                                                // must match the reflected method's parameters.
                                                Integer zero = 0;
                                                Object[] args = new Object[9];
                                                args[0] = token;
                                                args[1] = null;
                                                args[2] = null;
                                                args[3] = zero;
                                                Boolean no = Boolean.FALSE;
                                                args[4] = no;
                                                args[5] = null;
                                                args[6] = null;
                                                args[7] = no;
                                                args[8] = no;
                                                relaunchMethod.invoke(mainThread, args);
                                            } else {
                                                activity.recreate();
                                            }
                                        } finally {
                                            // Posted in finally, so the mode-2 task with the
                                            // application and callbacks is queued whether the
                                            // relaunch returns or throws.
                                            mainHandler.post(new ReflectionTask(application, callbacks, 2));
                                        }
                                        // Success returns here and skips the fallback recreate().
                                        return;
                                    } catch (Throwable e) {
                                        // A failure while posting or relaunching also ends in the
                                        // plain recreate() below. If the failure came from the
                                        // relaunch itself, the mode-2 task has already been
                                        // queued.
                                        error = e;
                                    }
                                }
                            }
                        }
                        activity.recreate();
                    }
                }
                return;
            }
            case 2: {
                SheetDismissTask tracker = (SheetDismissTask) this.target;
                // The flag is cleared first, so while this run works the tracker no longer counts
                // a task as pending.
                tracker.posted = false;
                SideSheetBehavior behavior = (SideSheetBehavior) tracker.behavior;
                DragHelper dragHelper = behavior.viewDragHelper;
                // While the drag helper is still settling, the settle is run again toward the same
                // target state. Otherwise setStateInternal is applied only when state is 2.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    tracker.settleTo(tracker.targetState);
                } else if (behavior.state == 2) {
                    behavior.setStateInternal(tracker.targetState);
                }
                return;
            }
            case 3: {
                i owner = (i) this.target;
                // The stored runnable runs at most once per assignment: the field is cleared after
                // run() returns, but stays set if run() throws.
                Runnable runnable = owner.g;
                if (runnable != null) {
                    runnable.run();
                    owner.g = null;
                }
                return;
            }
            case 4:
                n_2.b((n_2) this.target);
                return;
            case 5: {
                // Loads the emoji font and passes the metadata or the failure to the callback
                FontRequestMetadataLoader loader = (FontRequestMetadataLoader) this.target;
                Object lock;
                lock = loader.lock;
                synchronized (lock) {
                    // With no callback registered, the branch returns before loading anything and
                    // cleanUp() is not called.
                    if (loader.callback == null) {
                        return;
                    }
                }
                Throwable failure;
                // A break to failed carries its Throwable to onFailed, and no trace section is
                // open at that point.
                failed: {
                    Throwable sectionFailure;
                    // A break to traced means the buildTypeface section is still open. The block
                    // after traced ends it once and rethrows into failure, so begin and end calls
                    // stay paired on every path.
                    traced: {
                        FontInfo font;
                        Context context;
                        FontInfo[] fonts;
                        try {
                            font = loader.retrieveFontInfo();
                            int resultCode = font.getResultCode();
                            if (resultCode == 2) {
                                Object pendingLock;
                                pendingLock = loader.lock;
                                synchronized (pendingLock) {}
                            }
                            // Any result code other than 0 becomes a RuntimeException. For
                            // example, code 5 produces the message "fetchFonts result is not OK.
                            // (5)".
                            if (resultCode != 0) {
                                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                            }
                            try {
                                Method cached = ReflectionCache.cachedMethod;
                                // Two sections are opened here, buildTypeface and then
                                // createFromFontInfo. createFromFontInfo ends right after the
                                // typeface is built or fails. buildTypeface ends after the
                                // metadata is ready, or in the traced handler.
                                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                                context = loader.context;
                                fonts = new FontInfo[]{font};
                                MathUtils impl = TypefaceCompat.impl;
                                TraceCompat.beginSection("TypefaceCompat.createFromFontInfo");
                            } catch (Throwable e) {
                                sectionFailure = e;
                                break traced;
                            }
                        } catch (Throwable e) {
                            failure = e;
                            break failed;
                        }
                        Typeface typeface;
                        try {
                            typeface = TypefaceCompat.impl.createTypeface(context, fonts, 0);
                        } catch (Throwable e) {
                            try {
                                // Ends createFromFontInfo before the error moves on to the traced
                                // handler, which then ends buildTypeface.
                                Trace.endSection();
                                throw e;
                            } catch (Throwable e2) {
                                sectionFailure = e2;
                                break traced;
                            }
                        }
                        TypefaceMetadata metadata;
                        try {
                            Trace.endSection();
                            MappedByteBuffer buffer = MathUtils.mapBuffer(loader.context, font.getUri());
                            // A missing buffer or typeface is reported to onFailed as "Unable to
                            // open file.".
                            if (buffer == null || typeface == null) {
                                throw new RuntimeException("Unable to open file.");
                            }
                            try {
                                Trace.beginSection("EmojiCompat.MetadataRepo.create");
                                // MetadataRepo.create has its own section, which is ended on both
                                // success and failure before anything propagates.
                                metadata = new TypefaceMetadata(typeface, MetadataRepo.read(buffer));
                            } catch (Throwable e) {
                                Method cached = ReflectionCache.cachedMethod;
                                Trace.endSection();
                                throw e;
                            }
                            Trace.endSection();
                        } catch (Throwable e) {
                            sectionFailure = e;
                            break traced;
                        }
                        try {
                            Trace.endSection();
                            // The callback is read again under loader.lock, the same lock that
                            // guards the earlier null check, since it may have changed while
                            // loading ran.
                            synchronized (loader.lock) {
                                MetadataRepo callback = loader.callback;
                                if (callback != null) {
                                    callback.onLoaded(metadata);
                                }
                            }
                            loader.cleanUp();
                            return;
                        } catch (Throwable e) {
                            failure = e;
                            break failed;
                        }
                    }
                    try {
                        Method cached = ReflectionCache.cachedMethod;
                        Trace.endSection();
                        throw sectionFailure;
                    } catch (Throwable e) {
                        failure = e;
                    }
                }
                synchronized (loader.lock) {
                    MetadataRepo callback = loader.callback;
                    if (callback != null) {
                        callback.onFailed(failure);
                    }
                }
                // cleanUp() runs after either outcome, success or failure.
                loader.cleanUp();
                return;
            }
            case 6: {
                ProcessLifecycleState owner = (ProcessLifecycleState) this.target;
                int resumed = owner.resumedCounter;
                LifecycleRegistry registry = owner.registry;
                // ON_PAUSE is dispatched only when resumedCounter is zero, and that also sets
                // pauseSent. ON_STOP then needs startedCounter at zero and pauseSent set, so it can
                // never come before the pause.
                if (resumed == 0) {
                    owner.pauseSent = true;
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
                }
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                    owner.stopSent = true;
                }
                return;
            }
            case 7:
                ((com.google.android.material.timepicker.e_2) this.target).m();
                return;
            case 8:
                ((MenuPresenter) this.target).updateState(true);
                return;
            case 9: {
                DropdownHelper helper = (DropdownHelper) this.target;
                boolean popupShowing = helper.autoCompleteTextView.isPopupShowing();
                // The popup state is read once, so the update and the stored dropdownShowing flag
                // always agree.
                helper.updateState(popupShowing);
                helper.dropdownShowing = popupShowing;
                return;
            }
            case 10:
                ((TextInputLayout) this.target).i.requestLayout();
                return;
            case 11: {
                MyColorSelectorView colorSelectorView = (MyColorSelectorView) this.target;
                View focusView = colorSelectorView.selectedBox;
                if (focusView != null) {
                    // Focus moves only when a selected box exists.
                    focusView.requestFocus();
                }
                return;
            }
            case 12:
                shutdownLooper();
                return;
            case 13: {
                PopupController popupController = (PopupController) this.target;
                PopupWindow popupWindow = popupController.popup;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                return;
            }
            case 14: {
                ItemPresenter presenter = (ItemPresenter) this.target;
                presenter.refresh();
                return;
            }
            case 15: {
                Fragment fragment = (InfoFragment) this.target;
                // requireContext throws IllegalStateException if the fragment is not attached when
                // this runs.
                Toast.makeText(fragment.requireContext(), R.string.info_notice, Toast.LENGTH_LONG).show();
                return;
            }
            case 16: {
                ((ReaderHelper) this.target).update();
                return;
            }
            case 17: {
                Lambda holder = (Lambda) this.target;
                ((Function0) holder).invoke();
                return;
            }
            case 18: {
                SettingsActivity activity = (SettingsActivity) this.target;
                // With fragments on the back stack, only the top entry is popped and the activity
                // stays open.
                if (activity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    activity.getSupportFragmentManager().popBackStack();
                } else {
                    AppProperties properties = activity.mProperties;
                    AppProperties previous = activity.mPrevProperties;
                    // mPrevProperties must be set before this runs; otherwise
                    // Guards.throwUninitialized receives the field name.
                    if (previous == null) {
                        Guards.throwUninitialized("mPrevProperties");
                        throw null;
                    }
                    // A broadcast goes out only when the current properties differ from the
                    // previous ones. It is limited to this app's package and carries export()
                    // under the "settings" extra. Its action is SettingsActivity's class name plus
                    // ".get_settings".
                    if (!properties.diff(previous).isEmpty()) {
                        Intent intent = new Intent();
                        intent.setPackage(activity.getPackageName());
                        intent.putExtra("settings", activity.mProperties.export());
                        intent.setAction(SettingsActivity.class.getName() + ".get_settings");
                        activity.sendBroadcast(intent);
                    }
                    String parentAction = activity.mParentAction;
                    // With a parent action the activity navigates up to it and sets completion,
                    // which skips finish(). Without one the activity simply finishes.
                    if (parentAction != null) {
                        Intent intent = new Intent(parentAction);
                        intent.setPackage(activity.getPackageName());
                        activity.navigateUpTo(intent);
                        completion = Unit.INSTANCE;
                    }
                    if (completion == null) {
                        activity.finish();
                    }
                }
                return;
            }
            default: {
                // Every taskId outside 0 to 18 lands here and needs a DocumentPicker target. With
                // no launcher nothing happens; otherwise the system directory picker opens through
                // OPEN_DOCUMENT_TREE.
                DocumentPicker picker = (DocumentPicker) this.target;
                ActivityResultLauncher launcher = picker.launcher;
                if (launcher != null) {
                    launcher.launch(new Intent("android.intent.action.OPEN_DOCUMENT_TREE"));
                }
                return;
            }
        }
    }

    /**
     * Fixes taskId at 17. The action must be a Kotlin Lambda instance, or the cast throws
     * ClassCastException.
     */
    public DeferredTask(Function0 action) {
        this.taskId = 17;
        this.target = (Lambda) action;
    }
}
