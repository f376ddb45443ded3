/*
 * Tests read-aloud end to end under Robolectric, from the reader's menu through the TTS service to
 * the shadow speech engine. startReading writes a three-chapter text book, stores its record and
 * cover through DBService, registers both services for bindService and opens ReaderActivity on the
 * file before choosing Read aloud. The field service keeps the TTSControlService instance that
 * startReading created and the reader binds to, and settle and the assertions read it. until, step
 * and settle drive the main looper at different grains: timed idling, one task at a time, or until
 * both the main looper and the service's worker are quiet. status, click and spoken read the
 * reader's TTS panel and the list of texts the shadow engine was asked to speak.
 */
package io.gitlab.solvelia.project_s.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.speech.tts.Voice;

import androidx.test.core.app.ActivityScenario;
import androidx.test.core.app.ApplicationProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.library.AppProperties;
import app.library.DbTask;
import app.tts.PlaybackState;
import io.gitlab.solvelia.project_s.BookInfo;
import io.gitlab.solvelia.project_s.FileInfo;
import io.gitlab.solvelia.project_s.R;
import io.gitlab.solvelia.project_s.ReaderActivity;
import io.gitlab.solvelia.project_s.ReaderView;
import io.gitlab.solvelia.project_s.db.DBService;

/** Read-aloud: started from the reader's menu on a stored book, run through the TTS panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TtsTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    /**
     * Set by startReading, so settle and the service checks work only after it has run.
     */
    private TTSControlService service;

    /** Stores a three-chapter book with a cover, opens it in the reader and picks "Read aloud". */
    private ReaderView startReading(ActivityScenario<ReaderActivity>[] scenario, String engine) throws Exception {
        // A new temp directory on each call, so every test reads a freshly written file.
        File file = new File(Files.createTempDirectory("books").toFile(), "Three chapters.txt");
        // The text has 184 lines: the title, then for each of 3 chapters a heading and 60 numbered
        // lines.
        StringBuilder text = new StringBuilder("The Book of Three\n");
        for (int c = 1; c <= 3; c++) {
            text.append("Chapter ").append(c).append('\n');
            for (int i = 0; i < 60; i++) text.append("Line ").append(i).append(" of chapter ").append(c).append(".\n");
        }
        Files.writeString(file.toPath(), text);
        DBService db = Robolectric.buildService(DBService.class).create().get();
        BookInfo book = new BookInfo(new FileInfo(file.getPath()));
        book.title = "The Book of Three";
        // The book's language "fr" is what the last read-aloud expects once the document language
        // is used (Locale.FRENCH).
        book.language = "fr";
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×12 cover; the width 8 is checked later on the notification's large icon.
        Bitmap.createBitmap(8, 12, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HashMap<BookInfo, byte[]> covers = new HashMap<>();
        covers.put(book, png.toByteArray());
        // The save callbacks are posted to the main handler, so they only flip these flags while
        // until idles the main looper.
        boolean[] saved = new boolean[2];
        Handler main = new Handler(Looper.getMainLooper());
        db.saveBookInfo(book, main, ok -> saved[0] = ok);
        db.saveMultipleBookCoverData(covers, main, map -> saved[1] = true);
        until(() -> saved[0] && saved[1]);
        // Created here rather than by the bind, so the test keeps the very instance the reader
        // talks to.
        service = Robolectric.buildService(TTSControlService.class).create().get();
        Application app = (Application) context;
        for (android.app.Service s : new android.app.Service[] {db, service}) {
            ComponentName name = new ComponentName(context, s.getClass());
            // Each service's own binder is handed back for an intent whose component names its
            // class.
            Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(name), name, s.onBind(null));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, new Uri.Builder().scheme(ContentResolver.SCHEME_FILE).path(file.getPath()).build(),
                context, ReaderActivity.class);
        scenario[0] = ActivityScenario.launch(intent);
        ReaderView[] view = new ReaderView[1];
        scenario[0].onActivity(a -> view[0] = a.readerView);
        // Waits until the document has loaded and the page cache exists, since read-aloud needs
        // both.
        until(() -> view[0].documentReady && view[0].pageImageCache != null);
        // Set before the menu item, so the engine chosen here is the one read-aloud starts with;
        // the tests use "" or a named engine.
        view[0].ttsEngine = engine;
        scenario[0].onActivity(a -> a.onOptionsItemSelected(new RoboMenuItem(ReaderActivity.READ_ALOUD)));
        // service.tts is set once the service has created its engine.
        until(() -> service.tts != null);
        return view[0];
    }

    /**
     * Up to 300 rounds, each moving the main looper 50 ms ahead and sleeping 10 ms for background
     * threads: about 15 s of looper time before the final assert fails.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs the main looper one task at a time until done, so that reading goes on no further than needed. */
    private static void step(BooleanSupplier done) throws InterruptedException {
        // The condition is checked after every single task, so a test can stop speech right after
        // a set number of items.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            if (!Shadows.shadowOf(Looper.getMainLooper()).isIdle()) {
                Shadows.shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(5);
                // When the looper is idle, the clock is pushed 10 ms past uptime so that delayed
                // tasks can come due.
                SystemClock.setCurrentTimeMillis(SystemClock.uptimeMillis() + 10);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets queued work on both threads finish: the main looper is idle once a task given to the worker after it has run. */
    private void settle() throws InterruptedException {
        // Each round idles the main looper, then waits for a marker task on the service's worker.
        // Work on the worker may post back to the main looper, so only an idle looper after the
        // marker has run means that both threads are quiet.
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper();
            CountDownLatch ran = new CountDownLatch(1);
            service.runTask(new DbTask("settle") {
                @Override
                public void execute() {
                    ran.countDown();
                }
            });
            assertTrue(ran.await(10, TimeUnit.SECONDS));
            if (Shadows.shadowOf(Looper.getMainLooper()).isIdle()) return;
        }
        fail("still busy");
    }

    private static String status(ReaderView view) {
        return view.ttsPanelPopup.statusView.getText().toString();
    }

    private static void click(ReaderView view, int id) {
        // Clicks a button in the panel's popup, so the panel must be showing.
        view.ttsPanelPopup.popupWindow.getContentView().findViewById(id).performClick();
    }

    private static List<String> spoken(TextToSpeech tts) {
        // The shadow engine's record of every speak call in order; it only grows, so the tests
        // compare sizes and last entries.
        return Shadows.shadowOf(tts).getSpokenTextList();
    }

    @Test
    public void readsThePageAloudWithTheReadersSettingsAndIsRunFromThePanel() throws Exception {
        // The voice, the two languages and the resolved engine give the reader's voice, language
        // and engine lists something to show.
        ShadowTextToSpeech.addVoice(new Voice("voice-b", Locale.UK, 300, 200, false, null));
        ShadowTextToSpeech.addLanguageAvailability(Locale.FRANCE);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        ResolveInfo engine = new ResolveInfo();
        engine.serviceInfo = new ServiceInfo();
        engine.serviceInfo.packageName = "com.example.tts";
        engine.serviceInfo.name = "Engine";
        Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE), engine);
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        AppProperties settings = new AppProperties();
        // A forced language "de" should win over the book's "fr": Locale.GERMAN on the engine and
        // "de" in the panel.
        settings.setProperty("app.tts.force.lang", "de");
        settings.save(context);
        String paused = context.getString(R.string.tts_paused);
        // An array lets startReading hand back the scenario before a later failure, so finally can
        // still close it.
        ActivityScenario<ReaderActivity>[] scenario = new ActivityScenario[1];
        try {
            ReaderView v = startReading(scenario, "");
            // read-aloud asks for the notification permission before it starts
            scenario[0].onActivity(a -> assertEquals("android.permission.POST_NOTIFICATIONS",
                    Shadows.shadowOf(a).getLastRequestedPermission().requestedPermissions[0]));
            // Set after start but before init, and they still reach the engine: speed 1.5 gives
            // rate 150, pitch 0.8 gives 80, and 90 s becomes a 90000 ms timeout.
            v.ttsSpeed = 1.5f;
            v.ttsPitch = 0.8f;
            v.ttsVoice = "voice-b";
            v.ttsAutoStopEnabled = true;
            v.ttsAutoStopSeconds = 90;
            TextToSpeech tts = service.tts;
            // The test reports init success to the engine's listener itself, which lets reading
            // begin.
            Shadows.shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            // Stops as soon as three items are spoken, so the play/pause click pauses at that
            // point.
            step(() -> spoken(tts).size() >= 3);
            click(v, R.id.tts_play_pause);
            // the title page, then (turned at its end) the next page's sentences in order
            assertEquals("The Book of Three", spoken(tts).get(0));
            assertEquals("Chapter 1\nLine 0 of chapter 1.", spoken(tts).get(1));
            assertEquals("Line 1 of chapter 1.", spoken(tts).get(2));
            // Page index 1, the page after the title page that held item 0.
            assertEquals(1, v.pageImageCache.position.pageNo);
            until(() -> service.state == PlaybackState.PAUSED && v.ttsState == PlaybackState.PAUSED && v.ttsLanguages != null);
            // settings (the forced language too) reach the engine and the service; engines, sorted languages and volume reach the reader
            Bundle params = ReflectionHelpers.getField(tts, "mParams");
            assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
            assertEquals(80, params.getInt(TextToSpeech.Engine.KEY_PARAM_PITCH));
            assertEquals(Locale.GERMAN, Shadows.shadowOf(tts).getCurrentLanguage());
            assertEquals("voice-b", Shadows.shadowOf(tts).getCurrentVoice().getName());
            assertTrue(service.autoStopEnabled);
            assertEquals(90000L, service.autoStopTimeout);
            assertEquals("com.example.tts", ((TextToSpeech.EngineInfo) v.ttsEngines.get(0)).name);
            List<Locale> languages = new ArrayList<Locale>(v.ttsLanguages);
            // The reader's language list must already be in toString order.
            languages.sort((a, b) -> a.toString().compareTo(b.toString()));
            assertEquals(languages, v.ttsLanguages);
            assertTrue(v.ttsLanguages.contains(Locale.FRANCE) && v.ttsLanguages.contains(Locale.US));
            until(() -> v.ttsVolume == 5 && v.ttsMaxVolume > 5);
            // the notification shows with the book's cover
            until(() -> {
                Notification n = Shadows.shadowOf(service).getLastForegroundNotification();
                return n != null && n.getLargeIcon() != null;
            });
            assertEquals(8, Shadows.shadowOf(service).getLastForegroundNotification().getLargeIcon().getBitmap().getWidth());
            // paused on the item spoken last, the panel showing the forced language
            settle();
            assertTrue(status(v).startsWith(paused + " · de · voice-b · speed 1.5"));
            int count = spoken(tts).size();
            // The paused position in the reader points at the last item spoken.
            assertEquals(service.items.get(v.ttsIndex), spoken(tts).get(count - 1));
            // from a set item, next (while paused: reading again, panel and service agree) and previous move by one
            // item; the engine is held on the item (no progress callbacks), as while it speaks
            UtteranceProgressListener progress = Shadows.shadowOf(tts).getUtteranceProgressListener();
            tts.setOnUtteranceProgressListener(null);
            // Any middle item works; 5 leaves room to move one both ways.
            int index = 5;
            v.ttsIndex = index;
            click(v, R.id.tts_next);
            until(() -> v.ttsIndex == index + 1 && service.state == PlaybackState.PLAYING && v.ttsState == PlaybackState.PLAYING
                    && status(v).startsWith(context.getString(R.string.tts_playing)));
            assertEquals(service.items.get(index + 1), spoken(tts).get(spoken(tts).size() - 1));
            click(v, R.id.tts_previous);
            until(() -> v.ttsIndex == index);
            assertEquals(service.items.get(index), spoken(tts).get(spoken(tts).size() - 1));
            // Exactly two speak calls since the pause: one for next, one for previous.
            assertEquals(count + 2, spoken(tts).size());
            // reading on, three engine errors in a row stop speech and show the message; a success between restarts the count
            tts.setOnUtteranceProgressListener(progress);
            // Utterance ids take the form "item" plus an index; finishing item 5 lets reading go
            // on from there.
            progress.onDone("item" + index);
            until(() -> v.ttsState == PlaybackState.PLAYING && spoken(tts).size() > count + 3);
            ShadowToast.reset();
            // Error, error, done (the count restarts), error, error leaves the count at 2; the
            // third error in a row stops speech.
            progress.onError("item0", TextToSpeech.ERROR_SYNTHESIS);
            progress.onError("item0");
            progress.onDone("item0");
            progress.onError("item0", TextToSpeech.ERROR_SYNTHESIS);
            progress.onError("item0");
            assertEquals(2, service.errorCount);
            progress.onError("item0", TextToSpeech.ERROR_SYNTHESIS);
            until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(context.getString(R.string.reader_tts_message), ShadowToast.getTextOfLatestToast());
            assertTrue(Shadows.shadowOf(tts).isStopped());
            assertEquals(PlaybackState.PAUSED, service.state);
            // the panel follows the stop, and one Play press reads on
            until(() -> v.ttsState == PlaybackState.PAUSED && status(v).startsWith(paused));
            settle();
            int read = spoken(tts).size();
            click(v, R.id.tts_play_pause);
            until(() -> v.ttsState == PlaybackState.PLAYING && spoken(tts).size() > read);
            // stop: the service reports paused to the reader, and the notification goes
            click(v, R.id.tts_stop);
            until(() -> v.ttsState == PlaybackState.PAUSED && Shadows.shadowOf(service).isForegroundStopped());
            // two steps faster, one slower: the engine's rate, the panel and the stored speed
            settle();
            click(v, R.id.tts_faster);
            click(v, R.id.tts_faster);
            click(v, R.id.tts_slower);
            // 1.5 + 0.1 + 0.1 − 0.1 = 1.6, so the rate is 160 and the speed is stored as "1.6".
            assertEquals(160, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
            assertTrue(status(v).contains("speed 1.6"));
            assertEquals("1.6", AppProperties.load(context).getProperty("app.tts.speed"));
            // the next read-aloud, from the last page, with no forced language: the stored speed, the book's language,
            // and the end of the book stops reading; one Play press reads on
            settings = AppProperties.load(context);
            settings.setProperty("app.tts.force.lang", "");
            settings.setProperty("app.tts.use.doc.lang", "1");
            settings.save(context);
            // The view's speed is set to 1 but the engine still gets 160, so the stored speed is
            // the one used.
            v.ttsSpeed = 1f;
            int pages = v.pageImageCache.position.pageCount;
            // Asking for page pages lands on index pages − 1, the last page.
            ReaderView.goToPage(v, pages);
            until(() -> v.pageImageCache.position.pageNo == pages - 1);
            int before = spoken(tts).size();
            scenario[0].onActivity(a -> a.onOptionsItemSelected(new RoboMenuItem(ReaderActivity.READ_ALOUD)));
            // Read-aloud from the last page speaks through to the last item and then pauses.
            until(() -> spoken(tts).size() > before && service.state == PlaybackState.PAUSED && v.ttsState == PlaybackState.PAUSED
                    && spoken(tts).get(spoken(tts).size() - 1).equals(service.items.get(service.items.size() - 1)));
            assertEquals(160, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
            assertEquals(Locale.FRENCH, Shadows.shadowOf(tts).getCurrentLanguage());
            settle();
            assertTrue(status(v).startsWith(paused + " · fr · voice-b · speed 1.6"));
            int end = spoken(tts).size();
            click(v, R.id.tts_play_pause);
            // Play at the end speaks again, then pauses once more.
            until(() -> spoken(tts).size() > end && service.state == PlaybackState.PAUSED && v.ttsState == PlaybackState.PAUSED);
        } finally {
            // Closed even after a failed assert, so no activity carries into the next test.
            if (scenario[0] != null) scenario[0].close();
        }
    }

    @Test
    public void theAutoStopQuietensTheItemDueThenPausesAndRestoresTheVolume() throws Exception {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Volume 6 must be the same again after the auto-stop has run.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 6, 0);
        ActivityScenario<ReaderActivity>[] scenario = new ActivityScenario[1];
        try {
            ReaderView v = startReading(scenario, "");
            v.ttsAutoStopEnabled = true;
            // A zero-second auto-stop is due at once, so only the title is spoken before the
            // pause.
            v.ttsAutoStopSeconds = 0;
            TextToSpeech tts = service.tts;
            Shadows.shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            until(() -> spoken(tts).size() == 1 && service.state == PlaybackState.PAUSED);
            settle();
            assertEquals(List.of("The Book of Three"), spoken(tts));
            assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
            // The service has saved the volume it had before quietening, and the stream is back at
            // that value.
            assertEquals(6, service.savedVolume);
            // the panel follows the pause, and one Play press reads on
            assertEquals(PlaybackState.PAUSED, v.ttsState);
            assertTrue(status(v).startsWith(context.getString(R.string.tts_paused)));
            click(v, R.id.tts_play_pause);
            // With the timeout still zero, one Play press speaks exactly one more item before
            // pausing again.
            until(() -> spoken(tts).size() == 2 && service.state == PlaybackState.PAUSED);
        } finally {
            if (scenario[0] != null) scenario[0].close();
        }
    }

    @Test
    public void anEngineThatNeverAnswersIsResetAfterTenSeconds() throws Exception {
        ActivityScenario<ReaderActivity>[] scenario = new ActivityScenario[1];
        try {
            // Wall-clock start, for the check that the reset took at least 9 s.
            long start = System.currentTimeMillis();
            // init is never reported for this engine, so the service has to give up on it.
            ReaderView v = startReading(scenario, "com.example.slow");
            ShadowToast.reset();
            // Up to 600 rounds of 50 ms looper time and 25 ms sleep, ending as soon as a toast
            // appears.
            for (int i = 0; i < 600 && ShadowToast.getTextOfLatestToast() == null; i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(25);
            }
            assertTrue(System.currentTimeMillis() - start >= 9000);
            assertEquals(context.getString(R.string.reader_tts_engine_reset, "com.example.slow"), ShadowToast.getTextOfLatestToast());
            // After the reset the reader is back on engine "" and nothing has been spoken.
            assertEquals("", v.ttsEngine);
            assertTrue(spoken(service.tts).isEmpty());
        } finally {
            if (scenario[0] != null) scenario[0].close();
        }
    }
}
