/*
 * Bundles several database and text-to-speech operations into one DbTask, and the constructor
 * chosen fixes a mode that selects the branch execute() runs. Database modes hold the DBService
 * lock, throw a RuntimeException when no connection is open, and put their answer into a
 * caller-supplied Kotlin Ref holder. Text-to-speech modes read from the TTSControlService and pass
 * results to a callback posted on a Handler through ServiceHandle.post. Engine initialization is
 * the exception: when nothing needs to change, it calls its callback directly. The generic arg and
 * data fields hold different objects per mode, so each branch casts them back to the types its
 * constructor stored.
 */
package app.books.db;

import kotlin.jvm.internal.Ref;
import android.os.Handler;
import android.speech.tts.TextToSpeech;

import io.gitlab.solvelia.project_s.BookInfo;
import io.gitlab.solvelia.project_s.FileInfo;
import io.gitlab.solvelia.project_s.db.DBService;
import io.gitlab.solvelia.project_s.tts.TTSControlService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Timer;

import app.library.DbTask;
import app.library.PageChangeRequest;
import app.library.PositionUpdater;
import app.library.ServiceHandle;
import app.library.SpeechListener;
import app.library.StateCallback;
import app.library.ListCallback;
import app.tts.InitCallback;
import app.tts.InitTimeoutTask;
import app.tts.PlaybackState;
import app.tts.UtteranceListener;
import app.ui.TaskRunnable;
import app.util.ItemComparator;

public final class BookServiceTask extends DbTask
{
	/**
	 * Each constructor sets one value from 0 to 10. Mode 10 (stop) has no case in the switch, so
	 * it runs the code that follows the switch.
	 */
	public final int mode;
	public final ServiceHandle service;
	/**
	 * These hold per-mode payloads. Usually arg is the result holder or Handler and data is the
	 * key, input or callback. The stop constructor stores them the other way round, and the tail
	 * of execute() casts them to match.
	 */
	public final Object arg;
	public final Object data;

	public BookServiceTask(DBService service, Ref.ObjectRef result, HandbookType key)
	{
		super("getHandbook");
		this.mode = 0;

		this.service = service;
		this.arg = result;
		this.data = key;
	}

	public BookServiceTask(DBService service, Ref.ObjectRef result, FileInfo fileInfo) {
		super("loadBookInfo");
		this.mode = 1;

		this.service = service;
		this.arg = result;
		this.data = fileInfo;
	}

	public BookServiceTask(DBService service, Ref.BooleanRef result, BookInfo bookInfo) {
		super("saveBookInfo");
		this.mode = 2;

		this.service = service;
		this.arg = result;
		this.data = bookInfo;
	}

	public BookServiceTask(DBService service, HashMap<BookInfo, byte[]> bookData, Ref.ObjectRef result) {
		super("saveMultipleBookCoverData");
		this.mode = 3;

		this.service = service;
		this.data = bookData;
		this.arg = result;
	}

	/**
	 * Unlike the other database modes, this one lets an IOException escape from execute(). In that
	 * case result.element is never assigned.
	 */
	private void getHandbook() throws IOException
	{
		DBService dbService = (DBService) this.service;

		// Every database mode synchronizes on this same lock object, so their database sections on
		// one DBService never overlap.
		Object lock = dbService.lock;
		Ref.ObjectRef result = (Ref.ObjectRef) this.arg;
		HandbookType key = (HandbookType) this.data;

		synchronized (lock) {
			BookDatabase bookDb = dbService.database;

			// A missing connection ends the task with an unchecked exception instead of leaving
			// the result unset without notice.
			if (bookDb == null)
				throw new RuntimeException("Database connection is null");

			result.element = bookDb.loadHandbook(key);
		}
	}

	private void loadBookInfo()
	{
		DBService dbService = (DBService) this.service;

		Object lock = dbService.lock;
		Ref.ObjectRef result = (Ref.ObjectRef) this.arg;
		FileInfo fileInfo = (FileInfo) this.data;

		synchronized (lock) {
			BookDatabase bookDb = dbService.database;

			if (bookDb != null) {
				BookInfo bookInfo = null;

				try {
					// Builds a new BookInfo around a new FileInfo made from the caller's, then
					// matches a stored record by its filepath column.
					BookInfo candidate = new BookInfo(new FileInfo(fileInfo));
					if (bookDb.findBy(candidate, "filepath", candidate.getFileInfo().getPathNameWA())) {
						bookDb.loadBookDetails(candidate);
						bookInfo = candidate;
					}
				}
				catch (Exception ex) {
					BookDatabase.log.error("loadBookInfo() failed", ex);
				}

				result.element = bookInfo;
			}

			// This is reached only with a null connection, and result.element is left untouched.
			if (bookDb == null)
				throw new RuntimeException("Database connection is null");

		}
	}

	private void saveBookInfo()
	{
		DBService dbService = (DBService) this.service;

		Object lock = dbService.lock;
		Ref.BooleanRef result = (Ref.BooleanRef) this.arg;
		BookInfo bookInfo = (BookInfo) this.data;

		synchronized (lock) {
			BookDatabase bookDb = dbService.database;

			if (bookDb != null)
				result.element = bookDb.saveBookInfo(bookInfo);

			if (bookDb == null)
				throw new RuntimeException("Database connection is null");

		}
	}

	private void saveMultipleBookCoverData() throws IOException
	{
		DBService dbService = (DBService) this.service;

		Object lock = dbService.lock;
		HashMap<BookInfo, byte[]> bookData = (HashMap) this.data;
		Ref.ObjectRef result = (Ref.ObjectRef) this.arg;

		synchronized (lock) {
			BookDatabase bookDb = dbService.database;

			if (bookDb != null) {
				// An empty input map leaves result.element as the caller set it; it is not
				// replaced with an empty map.
				if (!bookData.isEmpty()) {
					HashMap map = new HashMap(bookData.size());

					for (Map.Entry entry : bookData.entrySet()) {
						BookInfo info = (BookInfo) entry.getKey();
						byte[] data = (byte[]) entry.getValue();

						// Every cover is saved within one hold of the lock. The resulting map
						// pairs each BookInfo with whatever saveBookCoverData returned for it.
						Object saved = bookDb.saveBookCoverData(info, data);
						map.put(info, saved);
					}

					result.element = map;
				}
			}

			if (bookDb == null)
				throw new RuntimeException("Database connection is null");

		}
	}

	public BookServiceTask(TTSControlService service, String engine, InitCallback callback)
	{
		super("initTTS");
		this.mode = 4;

		this.service = service;
		this.arg = engine;
		this.data = callback;
	}

	/**
	 * Reads the state under stateLock and then posts it, so the StateCallback runs later through
	 * the Handler in arg rather than inside the lock.
	 */
	private void retrieveState()
	{
		TTSControlService service = (TTSControlService) this.service;

		PlaybackState state;

		synchronized (service.stateLock) {
			state = service.state;
		}

		ServiceHandle.post((Handler) this.arg, new CallbackRunnable((StateCallback) this.data, state, 11));
	}

	public BookServiceTask(TTSControlService service, Handler target, StateCallback callback)
	{
		super("retrieveState");
		this.mode = 8;

		this.service = service;
		this.arg = target;
		this.data = callback;
	}

	/**
	 * In mode 10 the listener goes into arg and the Handler into data, the reverse of the other
	 * text-to-speech constructors.
	 */
	public BookServiceTask(TTSControlService service, SpeechListener callback, Handler target)
	{
		super("stop");
		this.mode = 10;

		this.service = service;
		this.arg = callback;
		this.data = target;
	}

	public BookServiceTask(TTSControlService service, Handler target, ListCallback callback)
	{
		super("retrieveAvailableEngines");
		this.mode = 5;

		this.service = service;
		this.arg = target;
		this.data = callback;
	}

	public BookServiceTask(TTSControlService service, Handler target, ListCallback callback, byte minLevel)
	{
		super("retrieveAvailableLocales");
		this.mode = 6;

		this.service = service;
		this.arg = target;
		this.data = callback;
	}

	public BookServiceTask(TTSControlService service, Handler target, SpeechListener callback)
	{
		super("retrieveVolume");
		this.mode = 9;

		this.service = service;
		this.arg = target;
		this.data = callback;
	}

	public BookServiceTask(TTSControlService service, Handler target, PageChangeRequest callback)
	{
		super("retrieveDictionarySize");
		this.mode = 7;

		this.service = service;
		this.arg = target;
		this.data = callback;
	}

	@Override
	public final void execute() throws IOException
	{
		switch (this.mode) {
			case 0:
				getHandbook();
				return;
			case 1:
				loadBookInfo();
				return;
			case 2:
				saveBookInfo();
				return;
			case 3:
				saveMultipleBookCoverData();
				return;
			case 4: {
				TTSControlService service = (TTSControlService) this.service;
				InitCallback callback = (InitCallback) this.data;
				String engine = (String) this.arg;

				// If the engine is ready and already the requested one, the callback fires at once
				// on this thread and nothing restarts. A null engine never matches, so requesting
				// the default always rebuilds the engine.
				if (service.ttsInitialized && service.tts != null)
				{
					String currEngine = service.currentEngine;
					 if (currEngine != null && currEngine.equals(engine)) {
						 callback.onInitialized();
						 return;
					 }
				}

				// Errors from stop and shutdown are ignored. The old instance is dropped either
				// way so a fresh one can take its place.
				if (service.tts != null) {
					try {
						service.tts.stop();
						service.tts.shutdown();
					}
					catch (Exception ignored) {
					}

					service.tts = null;
				}

				service.ttsInitialized = false;
				// Captured before the old engine is replaced and handed to the init listener, so
				// it records whether playback was running when the switch began.
				boolean wasPlaying = PlaybackState.PLAYING == service.state;

				TextToSpeech.OnInitListener initListener = new UtteranceListener(service, engine, callback, wasPlaying);

				// fires after 10 seconds unless cancelled
				Timer timer = new Timer();
				timer.schedule(new InitTimeoutTask(engine, callback, timer, service), 10000L);
				// Kept on the service so the timeout can still be reached and cancelled after this
				// task has returned.
				service.initTimer = timer;

				// A null or empty name creates the platform's default engine; any other value
				// requests that engine package.
				if ((engine == null) || (engine.length() == 0))
					service.tts = new TextToSpeech(service, initListener);
				else {
					service.tts = new TextToSpeech(service, initListener, engine);
				}

				return;
			}
			case 5: {
				TextToSpeech tts = ((TTSControlService) this.service).tts;

				// Without an engine instance the callback is still posted, but it receives a null
				// list.
				List engines = (tts != null) ? tts.getEngines() : null;

				CallbackRunnable result = new CallbackRunnable(
						(ListCallback) this.data,
						engines,
						8);

				ServiceHandle.post((Handler) this.arg, result);
				return;
			}
			case 6: {
				TextToSpeech tts = ((TTSControlService) this.service).tts;

				Object result = null;

				// With no engine, result stays null and the callback receives null.
				if (tts != null) {
					ArrayList sortedLocales = new ArrayList(0);
					try
					{
						Set locales = tts.getAvailableLanguages();

						// result is set before the null check, so any non-null set, even an empty
						// one, skips the fallback. An exception leaves result null, and the
						// probing path then runs.
						result = locales;
						if (locales != null)
						{
							Iterator iterator = locales.iterator();

							while (iterator.hasNext()) {
								Locale locale = (Locale) iterator.next();
								sortedLocales.add(locale);
							}
						}
					}
					catch (Exception ex)
					{
						TTSControlService.log.error("Failed to get available languages: TextToSpeech.getAvailableLanguages() failed: " + ex);
					}

					// fall back to probing every known locale
					if (result == null) {
						Locale[] languages = Locale.getAvailableLocales();

						// Keyed by the reduced locale so duplicates collapse. For example, en_US
						// and en_GB both reporting 0 produce a single "en" entry.
						Map<Locale, Boolean> availableLocales = new HashMap<>();

						for (Locale language : languages)
						{
							// 0: language only, 1: language and country, 2: full locale
							int availability = tts.isLanguageAvailable(language);
							// Negative results, which mean missing data or an unsupported
							// language, match no case and are skipped.
							switch (availability)
							{
								case 0:
									availableLocales.put(new Locale(language.getLanguage()), true);
									break;
								case 1:
									availableLocales.put(new Locale(language.getLanguage(), language.getCountry()), true);
									break;
								case 2:
									availableLocales.put(language, true);
									break;
							}
						}

						for (Locale locale : availableLocales.keySet())
						{
							sortedLocales.add(locale);
						}
					}

					// Both paths end in this sorted list, so the callback gets a list and never
					// the raw Set from the engine.
					kotlin.collections.CollectionsKt.sortWith(sortedLocales, new ItemComparator(2));
					result = sortedLocales;
				}

				CallbackRunnable callbackRunnable = new CallbackRunnable(
						(ListCallback) this.data,
						result,
						9);

				ServiceHandle.post((Handler) this.arg, callbackRunnable);
				return;
			}
			case 7:
				// Posts the current dictionary entry count to the PageChangeRequest callback
				// through a TaskRunnable.
				int dictionarySize = ((TTSControlService) this.service).dictionary.size();
				TaskRunnable sizeTask = new TaskRunnable((PageChangeRequest) this.data, dictionarySize, 3);

				ServiceHandle.post((Handler) this.arg, sizeTask);
				return;
			case 8:
				retrieveState();
				return;
			case 9: {
				// When the service has no AudioManager, both values stay -1 and are reported that
				// way.
				int maxVolume = -1;
				int currVolume = -1;
				TTSControlService service = (TTSControlService) this.service;
				// stream 3 is AudioManager.STREAM_MUSIC
				if (service.audioManager != null) {
					maxVolume = service.audioManager.getStreamMaxVolume(3);
					currVolume = service.audioManager.getStreamVolume(3);
				}

				PositionUpdater callback = new PositionUpdater(
						(SpeechListener) this.data,
						currVolume,
						maxVolume,
						2);


				ServiceHandle.post((Handler) this.arg, callback);
				return;
			}
		}

		// Only mode 10 (stop) gets here, because every case above returns.
		boolean success = true;

		Ref.BooleanRef result = new Ref.BooleanRef();
		// The controller's onStop() runs first. success is true only if the state read under
		// stateLock afterwards is PAUSED.
		if (((TTSControlService) this.service).playbackController != null) {
			((TTSControlService) this.service).playbackController.onStop();
		}

		TTSControlService ttsService = (TTSControlService) this.service;
		synchronized (ttsService.stateLock) {
			success = PlaybackState.PAUSED == ttsService.state;
		}

		result.element = success;

		// The BooleanRef is created here rather than supplied by the caller. If no listener was
		// given, nothing is posted.
		if (arg != null) {
			ServiceHandle.post((Handler) this.data, new CallbackRunnable((SpeechListener) this.arg, result, 12));
		}
	}

}
