/*
 * Shows the book library as a list with sorting, filters and a search bar backed by chip-based
 * search history, and opens a chosen book in ReaderActivity. onCreate restores sort, filters and
 * query from the saved Bundle, onCreateView inflates the layouts, and onViewCreated binds the
 * lateinit views and attaches adapter, touch, inset and click listeners. Methods that touch the
 * m-prefixed views therefore only work after onViewCreated. Work is posted to the optional
 * dispatcher as ResultCallback or SearchCallback objects, and the listener classes built here are
 * handed this fragment so they can call back into it.
 */
package app.library

import android.content.ContentResolver
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.actionmode.ActionModeHandle
import app.books.db.FilterList
import app.books.db.MainDispatcher
import app.books.db.SearchHistoryItem
import app.books.db.SortOrder
import app.books.db.SortSettings
import app.bundle.BundleHelper
import app.callbacks.ItemDividerDecoration
import app.drag.ItemDragCallback
import app.touch.SwipeCallback
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.button.MaterialButton
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.search.SearchBar
import com.google.android.material.search.SearchView
import io.gitlab.solvelia.project_s.BookInfo
import io.gitlab.solvelia.project_s.FilterDialogFragment
import io.gitlab.solvelia.project_s.R
import io.gitlab.solvelia.project_s.ReaderActivity
import io.gitlab.solvelia.project_s.ReaderUtils
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * All three constructor arguments default to null and go straight to BaseFragment; because
 * dispatcher may be null, every post goes through ?. and is silently skipped without one.
 */
class LibraryFragment(
    dispatcher: MainDispatcher? = null,
    host: LibraryHost? = null,
    options: LibraryOptions? = null
) : BaseFragment(dispatcher, host, options), FilterOwner {

    /**
     * The lateinit views are bound in onCreateView and onViewCreated; reading any of them earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mProgressView: View
    lateinit var mProgressPopup: ProgressPopup
    lateinit var mContentsAdapter: ContentsAdapter
    lateinit var mFilterBadge: BadgeDrawable
    lateinit var mSearchView: SearchView
    lateinit var mSearchBar: SearchBar
    lateinit var mCgHistoryItems: ChipGroup
    lateinit var mBtnHistoryClear: Button
    lateinit var mBtnFilterIcon: Button
    lateinit var mBtnFilterText: Button
    lateinit var mTvSearchingResult: TextView
    lateinit var mBtnSort: MaterialButton

    /**
     * Set elsewhere and cleared by finishActionMode.
     */
    var actionMode: ActionModeHandle? = null
    /**
     * Read from a resource boolean in onCreate; showFilters uses it to pick between a dialog and a
     * replaced child fragment.
     */
    var isDialog: Boolean = false

    /**
     * The SortNone default rarely survives: onCreate replaces it with the restored value or
     * mutates it to author order.
     */
    var sortOptions: SortSettings = SortSettings(SortOrder.SortNone, false)
    val filters: FilterList = FilterList()
    /**
     * This list is handed to ContentsAdapter in onViewCreated.
     */
    val contents: MutableList<Any> = ArrayList()
    val history = HistoryList()
    /**
     * Kept trimmed by startToSearch; an empty string means no search is active and
     * updateFilterButtons branches on that.
     */
    var query: String = ""

    companion object {
        @JvmField
        val LOG: Logger = Logger("library.contents")

        @JvmStatic
        fun openBook(fragment: BaseFragment, info: BookInfo) {
            // Existence is checked before availability, and each failure shows one error dialog
            // with a single Ok button and returns without starting anything.
            if (!info.isBookFileExists) {
                // error
                val dlg = MessageDialog(R.string.error, R.string.file_not_exists)
                dlg.addButton(DialogButton.Ok, null)
                dlg.show(fragment.requireContext())
                return
            }
            if (!info.isBookFileAvailable) {
                val dlg = MessageDialog(R.string.error, R.string.file_unavailable)
                dlg.addButton(DialogButton.Ok, null)
                dlg.show(fragment.requireContext())
                return
            }

            // Builds a file-scheme URI from pathNameWA and names ReaderActivity explicitly, and
            // setPackage limits the intent to this app's own package.
            val intent = Intent(Intent.ACTION_VIEW,
                Uri.Builder()
                    .scheme(ContentResolver.SCHEME_FILE)
                    .path(info.fileInfo.pathNameWA)
                    .build(),
                fragment.context,
                ReaderActivity::class.java)
            intent.setPackage(fragment.requireContext().packageName)

            fragment.startActivity(intent)

            // When the fragment is flagged finishAfterOpen, the host activity closes right after
            // the reader is launched.
            if (fragment.finishAfterOpen) {
                fragment.requireActivity().finish()
            }
        }

        @JvmStatic
        fun updateHistoryChips(fragment: LibraryFragment) {
            val chips = ArrayList<Chip>()

            // Only Chip children are collected, so any other child of the group is left alone.
            for (i in 0 until fragment.mCgHistoryItems.childCount) {
                val child = fragment.mCgHistoryItems.getChildAt(i)
                if (child is Chip) {
                    chips.add(child)
                }
            }

            val history = fragment.history
            for ((index, item) in history.withIndex()) {
                val chip = if (index < chips.size) {
                    chips[index]
                } else {
                    // Inflated with attachToRoot false and added by hand, so the returned view is
                    // the chip itself and can be cast.
                    val view = fragment.layoutInflater.inflate(R.layout.item_chip,
                        fragment.mCgHistoryItems,
                        false
                    )
                    val chip = view as Chip
                    fragment.mCgHistoryItems.addView(chip)
                    // Listeners are attached only when a chip is created; reused chips keep theirs
                    // and only their text and tag change.
                    chip.setOnClickListener(HistoryChipListener(fragment, chip))
                    chip.setOnCloseIconClickListener(HistoryChipListener(chip, fragment))
                    chip
                }
                chip.text = item.searchQuery
                // The timestamp goes into the tag, so a listener can tell which history entry a
                // chip shows.
                chip.tag = item.timeStamp
            }

            // The range is empty when history has at least as many items as there are chips.
            for (i in history.size until chips.size) {
                fragment.mCgHistoryItems.removeView(chips[i])
            }

            // Clearing is enabled only while there is at least one history entry.
            fragment.mBtnHistoryClear.isEnabled = history.isNotEmpty()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored filter editor hands its filters back to this library too.
        childFragmentManager.fragments.filterIsInstance<FilterDialogFragment>().forEach { it.filtersListener = FilterChangeListener(this) }

        val res = resources
        // A resource boolean can differ per configuration, so the dialog form may be chosen on
        // some screens only.
        isDialog = res.getBoolean(R.bool.as_dialog)

        var restoredSort: SortSettings? = null
        var restoredFilters: FilterList? = null
        var query: String? = null

        // From TIRAMISU on, values are read through BundleHelper; older versions cast
        // getSerializable directly, using the same keys that onSaveInstanceState writes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (savedInstanceState != null) {
                restoredSort = BundleHelper.getSortSettings(savedInstanceState)
                restoredFilters = BundleHelper.getFilterList(savedInstanceState)
            }
        } else {
            restoredSort = if (savedInstanceState != null) {
                savedInstanceState.getSerializable("sorting") as SortSettings?
            } else {
                null
            }
            restoredFilters = if (savedInstanceState != null) {
                savedInstanceState.getSerializable("filters") as FilterList?
            } else {
                null
            }
        }

        if (savedInstanceState != null) {
            query = savedInstanceState.getString("searchText")
        }

        // With nothing saved, the default is changed in place, so a fresh fragment starts in
        // ascending author order rather than SortNone.
        if (restoredSort != null) {
            sortOptions = restoredSort
        } else {
            sortOptions.type = SortOrder.SortByAuthor
            sortOptions.reverse = false
        }

        // Restored filters are copied in only while the list is empty, so entries already present
        // are not duplicated, and an empty restored list adds nothing.
        if (filters.isEmpty() && restoredFilters != null) {
            if (restoredFilters.isNotEmpty()) {
                filters.addAll(restoredFilters)
            }
        }

        // A missing saved query leaves the field at its empty default.
        if (query != null) {
            this.query = query
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The progress view is inflated without being attached; onViewCreated passes it to
        // ProgressPopup as its content.
        mProgressView = inflater.inflate(R.layout.view_progress, container, false)
        return inflater.inflate(R.layout.fragment_library, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Each resume posts a ResultCallback with code 0, so it also runs when returning from the
        // reader.
        dispatcher?.post(ResultCallback(this, 0))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones onCreate reads back.
        outState.putSerializable("sorting", sortOptions)
        outState.putSerializable("filters", filters)
        outState.putString("searchText", query)
    }

    override fun onViewCreated(contentView: View, savedInstanceState: Bundle?) {
        // Every view must be bound before the update calls at the end of this method, because they
        // read mBtnSort and mFilterBadge.
        val appBar = contentView.findViewById<View>(R.id.layout1)
        val contentsList = contentView.findViewById<RecyclerView>(R.id.contentsList)
        mBtnSort = contentView.findViewById(R.id.btnSort)
        mTvSearchingResult = contentView.findViewById(R.id.tvSearchingResult)
        mBtnFilterText = contentView.findViewById(R.id.btnFilters)
        mBtnFilterIcon = contentView.findViewById(R.id.btnFiltersIcon)
        val mainLayout = contentView.findViewById<ViewGroup>(R.id.mainLayout)
        mSearchBar = contentView.findViewById(R.id.searchBar)
        mSearchView = contentView.findViewById(R.id.searchView)

        mBtnHistoryClear = contentView.findViewById(R.id.btnHistoryClear)
        mCgHistoryItems = contentView.findViewById(R.id.historyChipGroup)

        mProgressPopup = ProgressPopup(contentView, mProgressView)

        // shared between the drag callback and the touch listener
        val dragState = Ref.IntRef()
        // Starts at -1 until the drag callback or touch listener changes it; both receive the same
        // IntRef, so each sees the other's writes.
        dragState.element = -1
        // This instance goes to the drag callback, while the adapter's change and refresh
        // listeners each get their own.
        val changeListener = FilterChangeListener(this)

        val ctx = requireContext()
        mContentsAdapter = ContentsAdapter(ctx, host, contents)
        mContentsAdapter.changeListener = FilterChangeListener(this)
        mContentsAdapter.clickListener = ContentsClickListener(this, 1)
        mContentsAdapter.dragCallback = ItemDragCallback(
            this, changeListener, dragState,
            mainLayout
        )
        mContentsAdapter.refreshListener = FilterChangeListener(this)

        val lm = LinearLayoutManager(context)
        contentsList.layoutManager = lm
        contentsList.adapter = mContentsAdapter

        val dividerItemDecoration = ItemDividerDecoration(context)
        contentsList.addItemDecoration(dividerItemDecoration)

        val swipeCallback = SwipeCallback(requireContext(), true)
        swipeCallback.listener = TouchListener(this, dragState, contentsList)
        contentsList.addOnItemTouchListener(swipeCallback)

        // The list's paddings are read here and passed to InsetsListener together with the app bar
        // view.
        val paddingLeft = contentsList.paddingLeft
        val paddingRight = contentsList.paddingRight
        val listener = InsetsListener(appBar, contentsList,
            paddingLeft, paddingRight)
        ViewCompat.setOnApplyWindowInsetsListener(contentView, listener)

        mFilterBadge = BadgeDrawable.create(requireContext())
        // 24 dp is converted to pixels and rounded to an integer offset for the badge.
        val badgeOffset = ReaderUtils.convertUnits(24f,
            Units.DP, Units.PX).roundToInt()
        mFilterBadge.setHorizontalOffset(badgeOffset)

        /* Listeners */
        mBtnSort.setOnClickListener(ClickListener(this, 0))
        // One listener class serves all four buttons, told apart by the codes 0 to 3.
        mBtnFilterText.setOnClickListener(ClickListener(this, 1))
        // A global layout listener fires on every layout pass, not just the first one.
        mBtnFilterText.getViewTreeObserver().addOnGlobalLayoutListener(LayoutListener(this))
        mBtnFilterIcon.setOnClickListener(ClickListener(this, 2))
        mBtnHistoryClear.setOnClickListener(ClickListener(this, 3))

        val transitionListener = SearchViewListener(this)
        mSearchView.addTransitionListener(transitionListener)

        mSearchView.editText.setOnEditorActionListener(EditorActionListener(this))

        // Brings the sort label and filter badge in line with state that onCreate may have
        // restored.
        updateSortButton()
        updateFilterBadge()
    }

    override fun onBackPressed(): Boolean {
        // Both SHOWN and SHOWING count as open, so a back press during the opening animation also
        // hides the search view and is consumed.
        if (mSearchView.currentTransitionState == SearchView.TransitionState.SHOWN ||
            mSearchView.currentTransitionState == SearchView.TransitionState.SHOWING) {
            mSearchView.hide()
            return true
        }

        // If the child manager throws IllegalStateException, the back press is reported as not
        // handled.
        val fragment = try {
            childFragmentManager.findFragmentById(R.id.fragmentContainer)
        } catch (ise: IllegalStateException) {
            return false
        }

        // A child that is a FilterOwner gets first chance to handle back.
        if (fragment is FilterOwner) {
            if (fragment.onBackPressed()) {
                return true
            }
        }

        // Pops entries such as the filter editor that showFilters adds with addToBackStack.
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            return true
        }

        return false
    }

    /**
     * Finishes the mode once and drops the reference, so a second call does nothing.
     */
    override fun finishActionMode() {
        actionMode?.let {
            it.finish()
            actionMode = null
        }
    }

    /**
     * Both branches show the progress popup and then post a ResultCallback: code 1 while a query
     * is active with the filter buttons hidden, code 2 otherwise with the result label hidden.
     */
    override fun updateFilterButtons() {
        if (query.isNotEmpty()) {
            mBtnFilterText.visibility = View.GONE
            mBtnFilterIcon.visibility = View.GONE
            mTvSearchingResult.visibility = View.VISIBLE
            showProgress()
            dispatcher?.post(ResultCallback(this, 1))
        } else {
            mBtnFilterText.visibility = View.VISIBLE
            mBtnFilterIcon.visibility = View.VISIBLE
            mTvSearchingResult.visibility = View.GONE
            showProgress()
            dispatcher?.post(ResultCallback(this, 2))
        }
    }

    fun showFilters() {
        // The editor gets filters.copy() rather than this list, and its results come back through
        // FilterChangeListener.
        val filterDialog = FilterDialogFragment(filters.copy(), dispatcher)
        filterDialog.filtersListener = FilterChangeListener(this)

        val args = Bundle()
        args.putBoolean("asDialog", isDialog)
        filterDialog.arguments = args
        // In dialog form it is shown under the tag "libraryFilters"; otherwise it replaces
        // fragmentContainer and goes on the back stack so onBackPressed can pop it.
        if (isDialog) {
            filterDialog.show(childFragmentManager, "libraryFilters")
        } else {
            val transaction = childFragmentManager.beginTransaction()
            transaction.setReorderingAllowed(true)
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            transaction.replace(R.id.fragmentContainer, filterDialog)
            transaction.addToBackStack(null)
            transaction.commit()
        }
    }

    fun updateSortButton() {
        // The label depends on both the type and the reverse flag; any type not listed yields -1.
        val sortLabel = when (sortOptions.type) {
            SortOrder.SortByAuthor -> if (!sortOptions.reverse) {
                R.string.sort_by_author
            } else {
                R.string.reverse_sort_by_author
            }
            SortOrder.SortByRecentlyOpened -> if (!sortOptions.reverse) {
                R.string.sort_by_recently_opened
            } else {
                R.string.reverse_sort_by_recently_opened
            }
            SortOrder.SortByRecentlyAdded -> if (!sortOptions.reverse) {
                R.string.sort_by_recently_added
            } else {
                R.string.reverse_by_recently_added
            }
            SortOrder.SortFavorites -> if (!sortOptions.reverse) {
                R.string.sort_by_favorites
            } else {
                R.string.reverse_sort_by_favorites
            }
            else -> -1
        }
        // The icon depends only on the reverse flag.
        val sortIcon = if (!sortOptions.reverse) {
            R.drawable.step_forward
        } else {
            R.drawable.step_backward
        }

        mBtnSort.setText(sortLabel)
        mBtnSort.setIconResource(sortIcon)
    }

    fun updateFilterBadge() {
        // With 3 filters the badge shows 3; an empty list hides the badge instead of showing 0.
        if (filters.isNotEmpty()) {
            mFilterBadge.setNumber(filters.size)
            mFilterBadge.setVisible(true)
        } else {
            mFilterBadge.setVisible(false)
        }
    }

    /**
     * The size is set after show and then applied with update, so the popup covers the full
     * window.
     */
    fun showProgress() {
        mProgressPopup.show(true)
        mProgressPopup.window.width = WindowManager.LayoutParams.MATCH_PARENT
        mProgressPopup.window.height = WindowManager.LayoutParams.MATCH_PARENT
        mProgressPopup.update()
    }

    /**
     * The query is trimmed before use, so "  dune " becomes "dune" and the search bar shows the
     * trimmed text; contents are refreshed before any history work.
     */
    fun startToSearch(query: String) {
        LOG.log("startToSearch(): query=$query")
        this.query = query.trim()
        mSearchBar.setText(this.query)
        LOG.log("startToSearch(): mSearchBar.text=${mSearchBar.text}")
        mSearchView.hide()

        refreshContents()

        // Only a non-empty query that no existing entry matches exactly is posted as a new
        // SearchHistoryItem; the local history list is not changed here.
        if (this.query.isNotEmpty()) {
            val searchQuery = this.query
            if (history.none { it.searchQuery == searchQuery }) {
                val historyItem = SearchHistoryItem(System.currentTimeMillis(),
                    this.query)
                dispatcher?.post(SearchCallback(historyItem, this, 0))
            }
        }
    }

    /**
     * Runs at construction, before onCreate, so changeListener is already set when the fragment is
     * first attached.
     */
    init {
        changeListener = FilterChangeListener(this)
    }
}
