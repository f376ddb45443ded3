package io.gitlab.solvelia.project_s;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.Insets;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.control.ActivityHost;
import app.library.AppProperties;
import app.library.AnimationThread;
import app.library.BookmarkApplyTask;
import app.library.CommandTask;
import app.library.ContentsPopup;
import app.library.DocProgressPopup;
import app.library.EngineCommand;
import app.library.EventQueue;
import app.library.GoPanelPopup;
import app.library.HyphenationDictRegistry;
import app.library.Logger;
import app.library.PageAnimation;
import app.library.ReaderViewCommand;
import app.library.SlideMode;
import app.library.DelayedPostAction;
import app.library.StateCallback;
import app.library.TtsBinderAction;
import app.library.TtsPanelPopup;
import app.books.db.BookServiceTask;
import app.tts.InitCallback;
import app.tts.PlaybackState;
import app.tts.TtsBinder;
import app.tasks.EngineTask;
import app.ui.TaskRunnable;
import kotlin.jvm.functions.Function0;

/**
 * The reader: shows the current page of the document engine (docView), turns pages with the chosen
 * animation (a tap on the right third goes forward, on the left third back), runs engine commands on
 * the engine thread and keeps the popups (loading progress, contents, go to page).
 */
public class ReaderView extends View {
    public static final Logger log = new Logger("reader.view");

    public final DocView docView = new DocView();
    public final Object lock = new Object();
    public final DocProgressPopup progressPopup = new DocProgressPopup(this);
    public final ContentsPopup contentsPopup = new ContentsPopup(this);
    public final GoPanelPopup goPanelPopup = new GoPanelPopup(this);
    public final TtsPanelPopup ttsPanelPopup = new TtsPanelPopup(this);
    public final AnimationThread animationThread = new AnimationThread(this);
    final ExecutorService engineThread = Executors.newSingleThreadExecutor();
    private final ReaderViewCommand clockCheck = new ReaderViewCommand(this, 1);
    public ActivityHost activityControl;
    public BookInfo bookInfo;
    public TocItem toc;
    public PageImageCache pageImageCache;
    public PageAnimation currentAnimation;
    public Runnable pendingTask;
    public Object progressText;
    public int progressValue;
    public boolean isActive, needsRedraw, documentReady, canGoBack, pendingRecycle, bookmarksChanged, ready;
    public boolean drawingEnabled = true;
    public SlideMode slideMode = SlideMode.Curl;
    public int animationSpeed = 10;
    public int viewHeight;
    public Insets insets = Insets.NONE;
    public int pendingPage = -1, pendingX, pendingY, ttsVolume, ttsMaxVolume;
    /** Read-aloud: the bound service, the page text being read and the item (sentence) in it, the settings. */
    public TtsBinder ttsBinder;
    public String ttsPageText;
    public int ttsIndex, ttsAutoStopSeconds;
    public PlaybackState ttsState = PlaybackState.PAUSED;
    public String ttsLanguage, ttsVoice, ttsEngine = "";
    public float ttsSpeed = 1f, ttsPitch = 1f;
    public boolean ttsAutoStopEnabled, ttsMagicPlus;
    public List ttsEngines, ttsLanguages;

    public ReaderView(Context context) {
        super(context);
    }

    /** Opens the book: the loading popup shows until the engine has laid out its text at this view's size. */
    public void open(BookInfo book) {
        bookInfo = book;
        // The settings: the page-turn animation (a SlideMode ordinal), the view mode (0 scrolls), the hyphenation;
        // unset, each is what the settings screen shows.
        AppProperties settings = AppProperties.load(getContext());
        slideMode = SlideMode.values()[settings.getInt(0, "app.view.anim.type")];
        docView.setForceScrollViewMode(settings.getInt(1, "crengine.page.view.mode") == 0);
        String hyphenation = settings.getProperty("crengine.hyphenation.dictionary.code");
        for (Object dict : HyphenationDictRegistry.dictionaryList) {
            if (((HyphenationDict) dict).id.equals(hyphenation)) CREngineNGBinding.setHyphenationDictionary((HyphenationDict) dict);
        }
        if (getWidth() > 0) load();
    }

    private void load() {
        progressText = getContext().getString(R.string.reader_loading);
        progressValue = 0;
        EventQueue.post(new ReaderViewCommand(this, 9));
        BookInfo book = bookInfo;
        execute(new EngineTask() {
            @Override
            public void runCommand() throws Exception {
                docView.loadDocument(book.getFileInfo().getPathNameWA(), getWidth(), getHeight());
                if (book.position != null) docView.processCommand(EngineCommand.PAGE_DOWN.code, Integer.parseInt(book.position));
            }

            @Override
            public void onSuccess() {
                progressValue = 100;
                new ReaderViewCommand(ReaderView.this, 9).run();
                new ReaderViewCommand(ReaderView.this, 10).run();
                documentReady = ready = true;
                new BookmarkApplyTask(ReaderView.this, book, 0).run();
                notifyPositionChanged();
                if (pendingX != 0 || pendingY != 0) applyScroll(pendingX, pendingY);
            }

            @Override
            public void onError(Exception exception) {
                log.error("Cannot open " + book.getFileInfo().getPathNameWA(), exception);
                new ReaderViewCommand(ReaderView.this, 10).run();
                if (activityControl != null) activityControl.showMessage(R.string.reader_open_failed);
            }
        });
    }

    /** Runs the task's command on the engine thread, then its result on the GUI thread. */
    public void execute(EngineTask task) {
        engineThread.execute(() -> {
            try {
                task.runCommand();
                EventQueue.post(task::onSuccess);
            } catch (Exception e) {
                EventQueue.post(() -> task.onError(e));
            }
        });
    }

    /** Turns a page forward (direction > 0) or back, animated unless the slide mode is None. */
    public void turnPage(int direction) {
        if (slideMode == SlideMode.None) {
            execute(new CommandTask(this, direction > 0 ? EngineCommand.PAGE_DOWN : EngineCommand.PAGE_UP, 1, true, null));
        } else {
            new TaskRunnable(this, direction, 2).run();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && documentReady) {
            if (event.getX() > getWidth() * 2 / 3f) turnPage(1);
            else if (event.getX() < getWidth() / 3f) turnPage(-1);
        }
        return true;
    }

    /** The page image offset pages (paged) or pixels (scroll) from the current one, or null. */
    public PageImageCache getPageCache(int offset) {
        if (offset == 0 || pageImageCache == null) return pageImageCache;
        PositionProperties position = pageImageCache.position;
        return docView.render(position.pageNo + (position.getPageMode() != 0 ? offset : Integer.signum(offset)));
    }

    /** Renders the current page again if a redraw is needed, then runs the task. */
    public void runAfterRedraw(Runnable task) {
        if (needsRedraw && documentReady) {
            needsRedraw = false;
            pageImageCache = docView.render(docView.getPositionProps().pageNo);
            EventQueue.remove(clockCheck);
            EventQueue.get().post(clockCheck, 60000L - System.currentTimeMillis() % 60000L);
        }
        invalidate();
        if (task != null) EventQueue.post(task);
    }

    public void redraw(Function0<?> callback) {
        needsRedraw = true;
        runAfterRedraw(callback == null ? null : callback::invoke);
    }

    public void refresh(Function0<?> callback) {
        redraw(callback);
    }

    public void refreshView(boolean force) {
        needsRedraw = true;
        runAfterRedraw(null);
    }

    /** Keeps the new position in the book and tells the activity. */
    public void notifyPositionChanged() {
        PositionProperties position = docView.getPositionProps();
        bookInfo.position = String.valueOf(position.pageNo);
        goPanelPopup.currentValue = position.pageNo + 1;
        new ReaderViewCommand(this, 16).run();
        if (activityControl != null) ((ReaderActivity) activityControl.getActivity()).onPageChanged(position.pageNo);
        updateNavigation();
    }

    public void updateNavigation() {
        if (activityControl != null) activityControl.getActivity().invalidateOptionsMenu();
    }

    public void resetPosition() {
        execute(new CommandTask(this, EngineCommand.GO_TO_PAGE, 0, true, null));
    }

    /** Moves the document by y pixels (the text runs down the page, so x does not move it). */
    public void applyScroll(int x, int y) {
        pendingX = pendingY = 0;
        execute(new CommandTask(this, EngineCommand.SCROLL_BY, y, true, null));
    }

    /** Asks the service for its state, then shows it in the TTS panel. */
    public void updateTtsState() {
        if (ttsBinder == null) return;
        ttsBinder.service.runTask(new BookServiceTask(ttsBinder.service, new Handler(Looper.getMainLooper()), (StateCallback) state -> {
            ttsState = state;
            new ReaderViewCommand(this, 24).run();
        }));
    }

    /** Read-aloud with the bound service: starts the engine, then (TtsPostTask) reads the page; a failed engine is reset. */
    public void startTts(TtsBinder binder) {
        ttsBinder = binder;
        // The read-aloud settings that the settings screen keeps.
        AppProperties settings = AppProperties.load(getContext());
        ttsEngine = settings.getProperty("app.tts.engine", ttsEngine);
        ttsVoice = settings.getProperty("app.tts.voice", ttsVoice);
        ttsSpeed = Float.parseFloat(settings.getProperty("app.tts.speed", String.valueOf(ttsSpeed)));
        ttsAutoStopEnabled = settings.getInt(ttsAutoStopEnabled ? 1 : 0, "app.tts.immobility.timeout.enabled") != 0;
        ttsAutoStopSeconds = settings.getInt(ttsAutoStopSeconds, "app.tts.immobility.timeout.value");
        // The language: the forced one, else (when so set) the book's.
        String language = settings.getProperty("app.tts.force.lang", "");
        ttsLanguage = !language.isEmpty() ? language
                : settings.getInt(1, "app.tts.use.doc.lang") != 0 ? bookInfo.language : null;
        ttsPanelPopup.show();
        binder.service.runTask(new BookServiceTask(binder.service, ttsEngine, new InitCallback() {
            @Override
            public void onInitialized() {
                new DelayedPostAction(ReaderView.this, binder, 0).invoke();
            }

            @Override
            public void onFailed() {
                new DelayedPostAction(ReaderView.this, binder, 2).invoke();
            }
        }));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewHeight = h;
        if (bookInfo != null && !documentReady && oldw == 0) load();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isActive = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        isActive = false;
        EventQueue.remove(clockCheck);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        PageAnimation animation = currentAnimation;
        if (animation != null) {
            animation.draw(canvas);
        } else if (pageImageCache != null) {
            canvas.drawBitmap(pageImageCache.bitmap, 0, 0, null);
        }
    }

    public static void syncViewState(ReaderView view) {
        view.refreshView(true);
    }

    public static void syncDocumentState(ReaderView view) {
        view.canGoBack = view.docView.canGoBack();
        view.updateNavigation();
    }

    public static void syncReadingPosition(ReaderView view) {
        view.notifyPositionChanged();
    }

    public static void closePopups(ReaderView view) {
        view.progressPopup.dismiss();
        view.contentsPopup.popupWindow.dismiss();
        view.goPanelPopup.popupWindow.dismiss();
        view.ttsPanelPopup.popupWindow.dismiss();
    }

    /** Jumps to the page (1-based) chosen on the go-to-page slider or in the contents. */
    public static void goToPage(ReaderView view, int page) {
        view.execute(new CommandTask(view, EngineCommand.GO_TO_PAGE, page - 1, true, null));
    }

    /** While reading aloud, reads on from the current page (after each page change). */
    public static void initTts(ReaderView view) {
        if (view.ttsBinder == null || view.ttsState != PlaybackState.PLAYING) return;
        view.ttsPageText = view.docView.getPageText(view.docView.getPositionProps().pageNo);
        new TtsBinderAction(0, view).onResult(view.ttsBinder);
    }
}
