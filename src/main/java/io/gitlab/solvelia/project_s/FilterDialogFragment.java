/*
 * Edits a FilterList of book filters in a fragment that runs either embedded or as a resized
 * dialog. It uses a ViewFlipper whose child 0 lists the filter categories, each with a checkbox
 * and a label button, and whose child 1 is a picker showing handbook entries in a RecyclerView.
 * The filters come from the constructor or, failing that, from saved state. updateFilterViews
 * turns each FilterEntry into button text and category checkbox states, resolving some entries
 * through the per-category HandbookEntryList fields. openHandbook flips to the picker, empties the
 * adapter's list and runs a loader that records pickField and pickList before filling or
 * requesting that list, through the MainDispatcher when it is not ready. The view methods need
 * uiHolder, which is only set in onViewCreated, so none of them may run before it.
 */
package io.gitlab.solvelia.project_s;

import kotlin.jvm.functions.Function1;

import insets.WindowInsetsHandler;

import androidx.core.view.ViewCompat;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.ViewFlipper;

import kotlin.NoWhenBranchMatchedException;
import androidx.fragment.app.DialogFragment;
import app.library.CloseHandler;
import app.library.ClickDelegate;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import app.library.HandbookTextUpdater;
import app.library.HandbookBinderRegistrar;
import library.ShowButtonListener;
import app.library.FilterChangeListener;
import library.FilterListAdapter;
import library.FilterClickListener;
import library.CheckedListener;
import library.ChangeListener;
import app.library.FilterUiHolder;
import app.library.HandbookKind;
import library.HandbookReference;
import library.TouchListener;
import app.library.FilterOwner;

import app.books.db.MainDispatcher;
import app.books.db.HandbookEntryList;
import app.books.db.FilterEntry;
import app.books.db.FilterField;
import app.books.db.FilterList;

import genres.FilterNode;
import genres.FilterRepository;

import app.common.Guards;

import app.bundle.BundleHelper;

import kotlin.ranges.IntRange;

import touch.ItemTouchHandler;


public final class FilterDialogFragment
	extends DialogFragment
	implements FilterOwner
{
	/**
	 * Each flag says whether its list can be handed out at once; when false the list is rebuilt or
	 * requested and progress is shown. statusesReady and ratingsReady are set by loadStatuses and
	 * loadRatings; the others are not assigned here.
	 */
	public boolean authorsReady;
	public boolean seriesReady;
	public boolean genresReady;
	public boolean languagesReady;
	public boolean referencedGenresReady;
	public boolean keywordsLoaded;
	public boolean statusesReady;
	public boolean ratingsReady;

	/**
	 * Holds the bound views. It is null until onViewCreated, and the methods that check it call
	 * Guards.throwUninitialized when it is missing.
	 */
	public FilterUiHolder uiHolder;

	/**
	 * True only while updateFilterViews sets the seven category checkboxes, and false the rest of
	 * the time.
	 */
	public boolean updatingViews;

	public FilterChangeListener filtersListener;

	/**
	 * Read from the "asDialog" argument in onCreate; only when true does onStart resize the dialog
	 * window.
	 */
	public boolean asDialog;

	/**
	 * The filters being edited. When this is null, updateFilterViews leaves the views unchanged
	 * and onSaveInstanceState stores nothing.
	 */
	public FilterList filters;
	/**
	 * Receives HandbookBinderRegistrar tasks for lists that are not ready; when it is null those
	 * requests are not sent.
	 */
	public MainDispatcher dispatcher;

	/**
	 * One entry list per category, kept for the fragment's lifetime. updateFilterViews reads them
	 * to label filters, and the use*Handbook methods hand them to the picker. genres and
	 * referencedGenres both serve GenreId.
	 */
	public final HandbookEntryList authors;
	public final HandbookEntryList series;
	public final HandbookEntryList genres;
	public final HandbookEntryList languages;
	public final HandbookEntryList keywords;
	public final HandbookEntryList referencedGenres;
	public final HandbookEntryList statuses;
	public final HandbookEntryList ratings;

	public long authorsStamp;
	public long seriesStamp;
	public long genresStamp;
	public long keywordsStamp;
	public long languagesStamp;
	public long statusesStamp;
	public long ratingsStamp;

	public final ChangeListener changeListener;

	/**
	 * Backs the picker's FilterListAdapter; openHandbook empties it and notifies the adapter
	 * before a new handbook loads.
	 */
	public final ArrayList selectedItems;

	public FilterDialogFragment()
	{
		// Filters and dispatcher start as null. Filters can be restored in onCreate; the dispatcher
		// only comes through the other constructor (LibraryActivity's FragmentFactory restores
		// editors with it).
		this(null, null);
	}

	public FilterDialogFragment(FilterList filters, MainDispatcher dispatcher)
	{
		this.filters = filters;
		this.dispatcher = dispatcher;

		authors = new HandbookEntryList(false);
		series = new HandbookEntryList(false);
		genres = new HandbookEntryList(true);
		languages = new HandbookEntryList(false);
		keywords = new HandbookEntryList(false);
		referencedGenres = new HandbookEntryList(false);

		statuses = new HandbookEntryList(false);
		ratings = new HandbookEntryList(false);

		authorsStamp = -1;
		seriesStamp = -1;
		genresStamp = -1;
		keywordsStamp = -1;
		languagesStamp = -1;
		statusesStamp = -1;
		ratingsStamp = -1;

		changeListener = new ChangeListener(this);
		selectedItems = new ArrayList();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Filters passed to the constructor win over saved state; only a null field is restored.
		if (filters == null) {
			// API 33 and above restore through BundleHelper, while older levels read the "filters"
			// key with getSerializable; both give null without saved state.
			if (Build.VERSION.SDK_INT >= 33) {
				filters = (FilterList) (savedInstanceState == null ? null : BundleHelper.getFilterList(savedInstanceState));
			}  else {
				filters = (FilterList) (savedInstanceState == null ? null : savedInstanceState.getSerializable("filters"));
			}
		}
		Bundle args = getArguments();
		// Without arguments the fragment runs embedded, since asDialog then stays false.
		this.asDialog = (args != null ? args.getBoolean("asDialog") : false);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Guards.checkNotNullParameter(inflater, "inflater");
		return inflater.inflate(R.layout.fragment_filters, container, false);
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		Guards.checkNotNullParameter(view, "contentView");

		// Each call builds a new holder, so a recreated view never keeps the old view's widgets.
		uiHolder = new FilterUiHolder();

		View flipperView = view.findViewById(R.id.viewFlipper);
		Guards.checkNotNullExpressionValue(flipperView, "findViewById(...)");
		uiHolder.flipper = (ViewFlipper) flipperView;

		View onlyRefView = view.findViewById(R.id.cbOnlyReferenced);
		Guards.checkNotNullExpressionValue(onlyRefView, "findViewById(...)");
		uiHolder.cbOnlyReferenced = ((CheckBox) onlyRefView);

		View closeSelectorView = view.findViewById(R.id.btnCloseSelector);
		Guards.checkNotNullExpressionValue(closeSelectorView, "findViewById(...)");
		uiHolder.btnCloseSelector = (Button) closeSelectorView;

		View closeView = view.findViewById(R.id.btnClose);
		Guards.checkNotNullExpressionValue(closeView, "findViewById(...)");
		uiHolder.btnClose = (Button) closeView;

		View authorsCheckView = view.findViewById(R.id.cbAuthor);
		Guards.checkNotNullExpressionValue(authorsCheckView, "findViewById(...)");
		uiHolder.cbAuthor = ((CheckBox) authorsCheckView);

		View authorsLabelView = view.findViewById(R.id.btnAuthor);
		Guards.checkNotNullExpressionValue(authorsLabelView, "findViewById(...)");
		uiHolder.btnAuthor = ((Button) authorsLabelView);

		View seriesCheckView = view.findViewById(R.id.cbSeries);
		Guards.checkNotNullExpressionValue(seriesCheckView, "findViewById(...)");
		uiHolder.cbSeries = ((CheckBox) seriesCheckView);

		View seriesLabelView = view.findViewById(R.id.btnSeries);
		Guards.checkNotNullExpressionValue(seriesLabelView, "findViewById(...)");
		uiHolder.btnSeries = ((Button) seriesLabelView);

		View genresCheckView = view.findViewById(R.id.cbGenres);
		Guards.checkNotNullExpressionValue(genresCheckView, "findViewById(...)");
		uiHolder.cbGenres = ((CheckBox) genresCheckView);

		View genresLabelView = view.findViewById(R.id.btnGenres);
		Guards.checkNotNullExpressionValue(genresLabelView, "findViewById(...)");
		uiHolder.btnGenres = ((Button) genresLabelView);

		View keywordsCheckView = view.findViewById(R.id.cbKeywords);
		Guards.checkNotNullExpressionValue(keywordsCheckView, "findViewById(...)");
		uiHolder.cbKeywords = ((CheckBox) keywordsCheckView);

		View keywordsLabelView = view.findViewById(R.id.btnKeywords);
		Guards.checkNotNullExpressionValue(keywordsLabelView, "findViewById(...)");
		uiHolder.btnKeywords = ((Button) keywordsLabelView);

		View languageCheckView = view.findViewById(R.id.cbLanguage);
		Guards.checkNotNullExpressionValue(languageCheckView, "findViewById(...)");
		uiHolder.cbLanguage = ((CheckBox) languageCheckView);

		View languageLabelView = view.findViewById(R.id.btnLanguage);
		Guards.checkNotNullExpressionValue(languageLabelView, "findViewById(...)");
		uiHolder.btnLanguage = ((Button) languageLabelView);

		View statusCheckView = view.findViewById(R.id.cbStatus);
		Guards.checkNotNullExpressionValue(statusCheckView, "findViewById(...)");
		uiHolder.cbStatus = ((CheckBox) statusCheckView);

		View statusLabelView = view.findViewById(R.id.btnStatus);
		Guards.checkNotNullExpressionValue(statusLabelView, "findViewById(...)");
		uiHolder.btnStatus = ((Button) statusLabelView);

		View ratingCheckView = view.findViewById(R.id.cbRating);
		Guards.checkNotNullExpressionValue(ratingCheckView, "findViewById(...)");
		uiHolder.cbRating = ((CheckBox) ratingCheckView);

		View ratingLabelView = view.findViewById(R.id.btnRating);
		Guards.checkNotNullExpressionValue(ratingLabelView, "findViewById(...)");
		uiHolder.btnRating = ((Button) ratingLabelView);

		View showView = view.findViewById(R.id.btnShow);
		Guards.checkNotNullExpressionValue(showView, "findViewById(...)");
		uiHolder.btnShow = ((Button) showView);

		View progressView = view.findViewById(R.id.progressIndicator);
		Guards.checkNotNullExpressionValue(progressView, "findViewById(...)");
		uiHolder.progressIndicator = (ProgressBar) progressView;

		View recyclerView = view.findViewById(R.id.recyclerView);
		Guards.checkNotNullExpressionValue(recyclerView, "findViewById(...)");
		uiHolder.recyclerView = ((RecyclerView) recyclerView);

		// Runs after every view is bound because it writes to them, and before any listener is
		// attached, so the checkboxes it sets fire no CheckedListener on this first pass.
		updateFilterViews();

		WindowInsetsHandler insetsListener = new WindowInsetsHandler(9);
		ViewCompat.setOnApplyWindowInsetsListener(view, insetsListener);

		// One CloseHandler serves both the close button and the show button's listener.
		Runnable closeHandler = new CloseHandler(this);

		// Index 0 goes to the picker's close button and the only-referenced box. Indexes 1 to 7
		// pair each category's checkbox with its button in the order author, series, genres,
		// keywords, language, status, rating.
		uiHolder.btnCloseSelector.setOnClickListener(new FilterClickListener(this, 0));
		uiHolder.btnClose.setOnClickListener(new ClickDelegate(closeHandler, 7));
		uiHolder.cbOnlyReferenced.setOnCheckedChangeListener(new CheckedListener(this, 0));
		uiHolder.cbAuthor.setOnCheckedChangeListener(new CheckedListener(this, 1));
		uiHolder.getBtnAuthor().setOnClickListener(new FilterClickListener(this, 1));
		uiHolder.cbSeries.setOnCheckedChangeListener(new CheckedListener(this, 2));
		uiHolder.getBtnSeries().setOnClickListener(new FilterClickListener(this, 2));
		uiHolder.cbGenres.setOnCheckedChangeListener(new CheckedListener(this, 3));
		uiHolder.btnGenres.setOnClickListener(new FilterClickListener(this, 3));
		uiHolder.cbKeywords.setOnCheckedChangeListener(new CheckedListener(this, 4));
		uiHolder.getBtnKeywords().setOnClickListener(new FilterClickListener(this, 4));
		uiHolder.cbLanguage.setOnCheckedChangeListener(new CheckedListener(this, 5));
		uiHolder.btnLanguage.setOnClickListener(new FilterClickListener(this, 5));
		uiHolder.cbStatus.setOnCheckedChangeListener(new CheckedListener(this, 6));
		uiHolder.btnStatus.setOnClickListener(new FilterClickListener(this, 6));
		uiHolder.cbRating.setOnCheckedChangeListener(new CheckedListener(this, 7));
		uiHolder.btnRating.setOnClickListener(new FilterClickListener(this, 7));

		RecyclerView itemList = uiHolder.getRecyclerView();
		getContext();
		itemList.setLayoutManager(new LinearLayoutManager(getContext()));

		// Orientation 1 is DividerItemDecoration.VERTICAL, matching the vertical
		// LinearLayoutManager, so rows get horizontal separators.
		uiHolder.getRecyclerView().addItemDecoration(new DividerItemDecoration(getContext(), 1));

		// The adapter is given selectedItems, the same list that openHandbook clears before
		// notifying this adapter.
		uiHolder.getRecyclerView().setAdapter(new FilterListAdapter(selectedItems, 1));

		RecyclerView touchTarget = uiHolder.getRecyclerView();
		Context context = requireContext();
		Guards.checkNotNullExpressionValue(context, "requireContext(...)");
		ItemTouchHandler helper = new ItemTouchHandler(context, false);
		// Touches on picker rows go to a TouchListener that holds this fragment; pickField and
		// pickList tell it which handbook is open.
		helper.listener = new TouchListener(2, this);
		touchTarget.addOnItemTouchListener(helper);

		uiHolder.btnShow.setOnClickListener(new ShowButtonListener(this, closeHandler, 2));
	}

	@Override
	public final void onStart()
	{
		super.onStart();

		// Embedded use leaves the layout alone; only in dialog mode is the window resized here.
		if (asDialog) {
			Dialog dialog = getDialog();
			if (dialog != null) {
				DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
				int displayWidth = displayMetrics.widthPixels;
				int displayHeight = displayMetrics.heightPixels;
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

				Window window = dialog.getWindow();
				// If the window has attributes they are copied, keeping their height; otherwise
				// the height becomes 80% of the display height. The width is 80% of the display
				// width either way. On a 1080 by 2400 display that gives width 864 and, in the
				// fallback, height 1920.
				if ((window != null ? window.getAttributes() : null) != null) {
					Window dialogWindow = dialog.getWindow();
					lp.copyFrom(dialogWindow != null ? dialogWindow.getAttributes() : null);
				} else {
					lp.height = (displayHeight * 8) / 10;
				}
				lp.width = (displayWidth * 8) / 10;

				// If the dialog has no window, neither size is applied.
				Window window2 = dialog.getWindow();
				if (window2 != null) {
					window2.setAttributes(lp);
				}
			}
		}
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog result = super.onCreateDialog(savedInstanceState);
		// The title feature has to be requested before content is set. Color 0 gives a fully
		// transparent window background, so only the inflated layout is drawn.
		result.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = result.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(0));
		}
		return result;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState)
	{
		Guards.checkNotNullParameter(outState, "outState");
		super.onSaveInstanceState(outState);
		FilterList filters = this.filters;
		// Written under "filters", the key onCreate reads below API 33.
		if (filters != null) {
			outState.putSerializable("filters", filters);
		}
	}

	@Override
	public final boolean onBackPressed()
	{
		FilterUiHolder filterUiHolder = uiHolder;
		if (filterUiHolder != null) {
			// On the picker, back returns to the category list and reports the press as handled.
			// On the list it returns false, so the caller handles back itself.
			if (filterUiHolder.getFlipper().getDisplayedChild() != 0) {
				showFilterList();
				return true;
			}
			return false;
		} else {
			Guards.throwUninitialized("uiHolder");
			throw null;
		}
	}

	/**
	 * Switches to the picker for one handbook kind and starts filling it.
	 */
	public final void openHandbook(HandbookKind what, boolean onlyReferenced)
	{
		Function1 loader;
		// Each ordinal picks a HandbookReference naming one use*Handbook method, with its own
		// index from 0 to 7. For genres the incoming onlyReferenced chooses between the
		// referenced-only and full methods. onlyReferenced is then reused to mean whether
		// cbOnlyReferenced is shown, which is true only for genres.
		switch (what.ordinal()) {
			case 0:
				loader = new HandbookReference(1, this, FilterDialogFragment.class, "useAuthorsHandbook",
					"useAuthorsHandbook(Lkotlin/jvm/functions/Function1;)V", 0);
				onlyReferenced = false;
				break;
			case 1:
				loader = new HandbookReference(1, this, FilterDialogFragment.class, "useSeriesHandbook",
					"useSeriesHandbook(Lkotlin/jvm/functions/Function1;)V", 1);
				onlyReferenced = false;
				break;
			case 2:
				if (onlyReferenced) {
					loader = new HandbookReference(1, this, FilterDialogFragment.class, "useOnlyReferencedGenresHandbook",
						"useOnlyReferencedGenresHandbook(Lkotlin/jvm/functions/Function1;)V", 2);
				} else {
					loader = new HandbookReference(1, this, FilterDialogFragment.class, "useGenresHandbook",
						"useGenresHandbook(Lkotlin/jvm/functions/Function1;)V", 3);
				}
				onlyReferenced = true;
				break;
			case 3:
				loader = new HandbookReference(1, this, FilterDialogFragment.class, "useKeywordsHandbook",
					"useKeywordsHandbook(Lkotlin/jvm/functions/Function1;)V", 4);
				onlyReferenced = false;
				break;
			case 4:
				loader = new HandbookReference(1, this, FilterDialogFragment.class, "useLanguagesHandbook",
					"useLanguagesHandbook(Lkotlin/jvm/functions/Function1;)V", 5);
				onlyReferenced = false;
				break;
			case 5:
				loader = new HandbookReference(1, this, FilterDialogFragment.class, "useStatusesHandbook",
					"useStatusesHandbook(Lkotlin/jvm/functions/Function1;)V", 6);
				onlyReferenced = false;
				break;
			case 6:
				loader = new HandbookReference(1, this, FilterDialogFragment.class, "useRatingHandbook",
					"useRatingHandbook(Lkotlin/jvm/functions/Function1;)V", 7);
				onlyReferenced = false;
				break;
			default:
				// Handbook kinds beyond ordinal 6 have no loader and raise NoWhenBranchMatchedException.
				throw new NoWhenBranchMatchedException();
		}
		FilterUiHolder uiHolder = this.uiHolder;
		int displayedChild;
		if (uiHolder != null) {
			// The flip and the button swap happen only when the picker is not already displayed.
			// Opening a handbook from inside the picker keeps the current child and
			// cbOnlyReferenced's visibility as they are.
			if (1 != uiHolder.getFlipper().getDisplayedChild()) {
				uiHolder = this.uiHolder;
				if (uiHolder == null) {
					Guards.throwUninitialized("uiHolder");
					throw null;
				}
				displayedChild = uiHolder.getFlipper().getDisplayedChild();
				// Coming from the list (child 0) uses the backward pair, sliding in from the
				// right. showFilterList uses the forward pair to come back, so the two moves
				// mirror each other.
				if (displayedChild < 1) {
					setBackwardAnimation();
				} else {
					setForwardAnimation();
				}
				uiHolder = this.uiHolder;
				if (uiHolder != null) {
					uiHolder.getFlipper().setDisplayedChild(1);
					uiHolder = this.uiHolder;
					if (uiHolder != null) {
						uiHolder.btnClose.setVisibility(View.GONE);
						uiHolder = this.uiHolder;
						if (uiHolder != null) {
							uiHolder.btnCloseSelector.setVisibility(View.VISIBLE);
							uiHolder = this.uiHolder;
							if (uiHolder != null) {
								uiHolder.cbOnlyReferenced.setVisibility(onlyReferenced ? View.VISIBLE : View.GONE);
							} else {
								Guards.throwUninitialized("uiHolder");
								throw null;
							}
						} else {
							Guards.throwUninitialized("uiHolder");
							throw null;
						}
					} else {
						Guards.throwUninitialized("uiHolder");
						throw null;
					}
				} else {
					Guards.throwUninitialized("uiHolder");
					throw null;
				}
			}
			// The count is read before clearing so that notifyItemRangeRemoved covers every row
			// the adapter had; an empty list reports a range of 0.
			int removedCount = selectedItems.size();
			selectedItems.clear();
			uiHolder = this.uiHolder;
			if (uiHolder != null) {
				RecyclerView recyclerView = uiHolder.getRecyclerView();
				RecyclerView.Adapter adapter = recyclerView.getAdapter();
				if (adapter != null) {
					adapter.notifyItemRangeRemoved(0, removedCount);
				}
				loader.invoke(new HandbookTextUpdater(this, what));
			} else {
				Guards.throwUninitialized("uiHolder");
				throw null;
			}
		} else {
			Guards.throwUninitialized("uiHolder");
			throw null;
		}
	}

	public final void showProgress()
	{
		FilterUiHolder uiHolder = this.uiHolder;
		if (uiHolder != null) {
			uiHolder.progressIndicator.setVisibility(View.VISIBLE);
		} else {
			Guards.throwUninitialized("uiHolder");
			throw null;
		}
	}

	/**
	 * Static counterpart of showProgress that takes the fragment. No method here hides the
	 * indicator, so the progress shown by loads stays visible until this runs.
	 */
	public static final void hideProgress(FilterDialogFragment fragment)
	{
		FilterUiHolder uiHolder = fragment.uiHolder;
		if (uiHolder != null) {
			uiHolder.progressIndicator.setVisibility(View.GONE);
		} else {
			Guards.throwUninitialized("uiHolder");
			throw null;
		}
	}

	/**
	 * Rebuilds the category views from filters: a button label for each entry and one checkbox per
	 * category.
	 */
	public final void updateFilterViews()
	{
		FilterList filters = this.filters;
		// With null filters nothing changes. uiHolder is used without a check here, so this must
		// run only after onViewCreated has bound the views.
		if (filters != null) {
			boolean useAuthors = false;
			boolean useSeries = false;
			boolean useGenres = false;
			boolean useKeywords = false;
			boolean useLanguages = false;
			boolean useStatuses = false;
			boolean useRatings = false;
			// Ordinals 0, 2, 5 and 7 put filterValue straight into a format string on the button.
			// Ordinals 1, 3 and 6 resolve it through the authors, series or keywords list.
			// Ordinals 4, 8 and 9 use the genres, statuses and ratings loaders. Any other ordinal
			// is skipped.
			for (FilterEntry entry : (AbstractCollection<FilterEntry>) filters) {
				String text = entry.filterValue;
				switch (entry.filterField.ordinal()) {
					case 0:
					{
						uiHolder.getBtnAuthor().setText(requireContext().getString(R.string.filter_author_is, text));
						uiHolder.getBtnAuthor().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
						useAuthors = true;
						break;
					}
					case 1:
					{
						// When the authors list is not ready, the binder goes through the
						// dispatcher and the progress indicator is shown. With a null dispatcher
						// nothing is dispatched, and the binder is not run from here.
						HandbookTextUpdater textUpdater = new HandbookTextUpdater(entry, this, 0);
						if (authorsReady) textUpdater.invoke(authors);
						else {
							showProgress();
							MainDispatcher dispatcher = this.dispatcher;
							if (dispatcher != null) {
								dispatcher.dispatch(new HandbookBinderRegistrar(this, textUpdater, 0));
							}
						}
						useAuthors = true;
						break;
					}
					case 2:
					{
						uiHolder.getBtnSeries().setText(requireContext().getString(R.string.filter_series_is, text));
						uiHolder.getBtnSeries().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
						useSeries = true;
						break;
					}
					// Series uses dispatcher index 5, the same index useSeriesHandbook passes for
					// the series list.
					case 3:
					{
						HandbookTextUpdater textUpdater = new HandbookTextUpdater(entry, this, 1);
						if (seriesReady) textUpdater.invoke(series);
						else {
							showProgress();
							MainDispatcher dispatcher = this.dispatcher;
							if (dispatcher != null) {
								dispatcher.dispatch(new HandbookBinderRegistrar(this, textUpdater, 5));
							}
						}
						useSeries = true;
						break;
					}
					// Genres go through loadGenres, which rebuilds the list from the repository
					// before dispatching, instead of only dispatching.
					case 4:
					{
						HandbookTextUpdater textUpdater = new HandbookTextUpdater(entry, this, 2);
						loadGenres(textUpdater);
						useGenres = true;
						break;
					}
					case 5:
					{
						uiHolder.getBtnKeywords().setText(requireContext().getString(R.string.filter_keyword_is, text));
						uiHolder.getBtnKeywords().setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
						useKeywords = true;
						break;
					}
					case 6:
					{
						HandbookTextUpdater textUpdater = new HandbookTextUpdater(entry, this, 3);
						if (keywordsLoaded) textUpdater.invoke(keywords);
						else {
							showProgress();
							MainDispatcher dispatcher = this.dispatcher;
							if (dispatcher != null) {
								dispatcher.dispatch(new HandbookBinderRegistrar(this, textUpdater, 2));
							}
						}
						useKeywords = true;
						break;
					}
					case 7:
					{
						uiHolder.btnLanguage.setText(requireContext().getString(R.string.filter_language_is, text));
						uiHolder.btnLanguage.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
						useLanguages = true;
						break;
					}
					case 8:
					{
						HandbookTextUpdater textUpdater = new HandbookTextUpdater(entry, this, 4);
						loadStatuses(textUpdater);
						useStatuses = true;
						break;
					}
					case 9:
					{
						HandbookTextUpdater textUpdater = new HandbookTextUpdater(entry, this, 5);
						loadRatings(textUpdater);
						useRatings = true;
						break;
					}
					default:
						break;
				}
			}
			// A box is checked when at least one entry of its category was seen. For example, one
			// ordinal-1 entry plus one ordinal-9 entry checks only cbAuthor and cbRating and
			// clears the other five.
			updatingViews = true;
			uiHolder.cbAuthor.setChecked(useAuthors);
			uiHolder.cbSeries.setChecked(useSeries);
			uiHolder.cbGenres.setChecked(useGenres);
			uiHolder.cbKeywords.setChecked(useKeywords);
			uiHolder.cbLanguage.setChecked(useLanguages);
			uiHolder.cbStatus.setChecked(useStatuses);
			uiHolder.cbRating.setChecked(useRatings);
			updatingViews = false;
		}
	}

	public final void setForwardAnimation()
	{
		FilterUiHolder filterUiHolder = uiHolder;
		if (filterUiHolder != null) {
			// The new child slides in from the left while the old one leaves to the right;
			// showFilterList uses this pair to return to the list.
			filterUiHolder.getFlipper().setInAnimation(requireContext(), R.anim.filter_slide_in_left);
			FilterUiHolder filterUiHolder2 = uiHolder;
			if (filterUiHolder2 != null) {
				filterUiHolder2.getFlipper().setOutAnimation(requireContext(), R.anim.filter_slide_out_right);
			} else {
				Guards.throwUninitialized("uiHolder");
				throw null;
			}
		} else {
			Guards.throwUninitialized("uiHolder");
			throw null;
		}
	}

	public final void setBackwardAnimation()
	{
		FilterUiHolder filterUiHolder = uiHolder;
		if (filterUiHolder != null) {
			// Mirror of setForwardAnimation, with the new child in from the right and the old one
			// out to the left; openHandbook uses it when leaving child 0.
			filterUiHolder.getFlipper().setInAnimation(requireContext(), R.anim.filter_slide_in_right);
			FilterUiHolder filterUiHolder2 = uiHolder;
			if (filterUiHolder2 != null) {
				filterUiHolder2.getFlipper().setOutAnimation(requireContext(), R.anim.filter_slide_out_left);
			} else {
				Guards.throwUninitialized("uiHolder");
				throw null;
			}
		} else {
			Guards.throwUninitialized("uiHolder");
			throw null;
		}
	}

	public final void showFilterList()
	{
		FilterUiHolder filterUiHolder = uiHolder;
		if (filterUiHolder != null) {
			// Does nothing while the list is already shown, so repeated calls neither animate nor
			// re-run updateFilterViews.
			if (filterUiHolder.getFlipper().getDisplayedChild() != 0) {
				if (filterUiHolder.getFlipper().getDisplayedChild() > 0) {
					setForwardAnimation();
				} else {
					setBackwardAnimation();
				}
				// Returns to the list, restores its close button and hides the controls that
				// belong only to the picker.
				filterUiHolder.getFlipper().setDisplayedChild(0);
				uiHolder.btnClose.setVisibility(View.VISIBLE);
				uiHolder.btnCloseSelector.setVisibility(View.GONE);
				// Resetting the checkbox to unchecked runs its listener if it was checked, since
				// updatingViews is not raised here.
				uiHolder.cbOnlyReferenced.setVisibility(View.GONE);
				uiHolder.cbOnlyReferenced.setChecked(false);
				// The category boxes follow the filters, also after a picker left without a pick.
				updateFilterViews();
			}
		} else {
			Guards.throwUninitialized("uiHolder");
			throw null;
		}
	}

	/**
	 * If genres are ready, onLoaded runs at once. Otherwise the list is rebuilt and onLoaded is
	 * passed on through the dispatcher rather than called here, so without a dispatcher it is not
	 * run by this method.
	 */
	public final void loadGenres(Function1 onLoaded)
	{
		if (genresReady) {
			onLoaded.invoke(genres);
		} else {
			showProgress();
			// Cleared first so that a rebuild never appends a second copy of the tree.
			genres.clear();

			Context context = requireContext();
			Guards.checkNotNullExpressionValue(context, "requireContext(...)");

			FilterRepository repo = FilterRepository.get(context);
			Guards.checkNotNull(repo);

			// Each value of repo.nodes is appended together with its whole subtree by addTreeNode.
			for (Map.Entry entry : (Set<Map.Entry>) repo.nodes.entrySet()) {
				addTreeNode(this, (FilterNode) (entry.getValue()));
			}
			MainDispatcher dispatcher = this.dispatcher;
			if (dispatcher != null) {
				dispatcher.dispatch(new HandbookBinderRegistrar(this, onLoaded, 1));
			}
		}
	}

	public final void loadRatings(Function1 onLoaded)
	{
		if (ratingsReady) {
			onLoaded.invoke(ratings);
		} else {
			// Built locally from string resources, so the flag is set before onLoaded runs and
			// later calls reuse the list. Key 0 is the no-rating label, and keys 1 to 5 are star
			// labels carrying their number.
			ratings.clear();
			ratings.add(0, requireContext().getString(R.string.rating_none));
			ratings.add(1, requireContext().getString(R.string.rating_stars, "1"));
			ratings.add(2, requireContext().getString(R.string.rating_stars, "2"));
			ratings.add(3, requireContext().getString(R.string.rating_stars, "3"));
			ratings.add(4, requireContext().getString(R.string.rating_stars, "4"));
			ratings.add(5, requireContext().getString(R.string.rating_stars, "5"));
			ratingsReady = true;
			onLoaded.invoke(ratings);
		}
	}

	public final void loadStatuses(Function1 onLoaded)
	{
		if (statusesReady) {
			onLoaded.invoke(statuses);
		} else {
			// Four fixed entries keyed 0 to 3: none, new, finished and reading. Like ratings, they
			// need no dispatcher and never show progress.
			statuses.clear();

			statuses.add(0, (requireContext().getString(R.string.status_none)));
			statuses.add(1, (requireContext().getString(R.string.status_new)));
			statuses.add(2, (requireContext().getString(R.string.status_finished)));
			statuses.add(3, (requireContext().getString(R.string.status_reading)));
			statusesReady = true;
			onLoaded.invoke(statuses);
		}
	}

	// Adds the node and its children to the genres list, indenting labels by depth.
	public static final void addTreeNode(FilterDialogFragment fragment, FilterNode node)
	{
		// A negative depth is rejected with IllegalArgumentException. Otherwise each level adds
		// two spaces: depth 0 gives no indent, depth 1 two spaces, depth 3 six spaces. The node is
		// added before its children, so the children reads parent first, then its subtree in child
		// order.
		int depth = node.depth;
		if (depth >= 0) {
			String indent;
			if (depth == 0) {
				indent = "";
			} else {
				indent = "  ";
				if (depth != 1) {
					// Sized to depth*2, the exact indent length. IntRange(1, depth).getLast() is
					// depth, so the loop appends depth pairs of spaces; depth 2 gives four spaces.
					StringBuilder builder = new StringBuilder(depth * 2);
					IntRange range = new IntRange(1, depth);
					int level = range.getLast();
					for (int i = 1; i <= level; i++) {
						builder.append((CharSequence) "  ");
					}
					indent = builder.toString();
				}
			}
			// node.id becomes the entry's key, and the stored label keeps its indent.
			fragment.genres.add(node.id, indent.concat(node.label));
			ArrayList children = node.children;
			if (!children.isEmpty()) {
				// Recursion goes as deep as the tree. Each child's own depth field sets its
				// indent, not how deep the recursion is at that point.
				for (FilterNode item : (ArrayList<FilterNode>) children) {
					addTreeNode(fragment, item);
				}
			}
		} else {
			throw new IllegalArgumentException("Count 'n' must be non-negative, but was " + depth + ".");
		}
	}

	/** The open picker's filter kind and the list its rows show (see TouchListener). */
	public FilterField pickField;
	public HandbookEntryList pickList;

	/**
	 * Like the other use*Handbook methods, this sets pickField and pickList before loading, so
	 * they name the open picker even while its list is still on the way.
	 */
	public final void useAuthorsHandbook(Function1 onLoaded)
	{
		pick(FilterField.AuthorId, authors);
		load(authorsReady, authors, onLoaded, 0);
	}

	public final void useSeriesHandbook(Function1 onLoaded)
	{
		pick(FilterField.SeriesId, series);
		load(seriesReady, series, onLoaded, 5);
	}

	/**
	 * Uses the same GenreId field as useGenresHandbook but the referencedGenres list with index 4,
	 * so the two genre modes keep separate entries.
	 */
	public final void useOnlyReferencedGenresHandbook(Function1 onLoaded)
	{
		pick(FilterField.GenreId, referencedGenres);
		load(referencedGenresReady, referencedGenres, onLoaded, 4);
	}

	/**
	 * Genres, statuses and ratings bypass load() because their own loaders build the list here
	 * instead of only dispatching.
	 */
	public final void useGenresHandbook(Function1 onLoaded)
	{
		pick(FilterField.GenreId, genres);
		loadGenres(onLoaded);
	}

	public final void useKeywordsHandbook(Function1 onLoaded)
	{
		pick(FilterField.KeywordId, keywords);
		load(keywordsLoaded, keywords, onLoaded, 2);
	}

	public final void useLanguagesHandbook(Function1 onLoaded)
	{
		pick(FilterField.LanguageText, languages);
		load(languagesReady, languages, onLoaded, 3);
	}

	public final void useStatusesHandbook(Function1 onLoaded)
	{
		pick(FilterField.Status, statuses);
		loadStatuses(onLoaded);
	}

	public final void useRatingHandbook(Function1 onLoaded)
	{
		pick(FilterField.Rating, ratings);
		loadRatings(onLoaded);
	}

	/**
	 * The last call wins. showFilterList does not reset these fields, so they keep naming the last
	 * handbook after the picker closes.
	 */
	private void pick(FilterField field, HandbookEntryList list)
	{
		pickField = field;
		pickList = list;
	}

	// A ready list goes to onLoaded at once; else it is asked for (HandbookBinderRegistrar index).
	private void load(boolean ready, HandbookEntryList list, Function1 onLoaded, int index)
	{
		// The indexes used in this class pair one with each list: 0 authors, 1 genres, 2 keywords,
		// 3 languages, 4 referenced genres and 5 series.
		if (ready) {
			onLoaded.invoke(list);
		} else {
			// Only shows progress. With a null dispatcher, onLoaded is not run by this method, and
			// nothing here hides the indicator.
			showProgress();
			if (dispatcher != null) {
				dispatcher.dispatch(new HandbookBinderRegistrar(this, onLoaded, index));
			}
		}
	}
}
