/*
 * Shows a Timeline's entries in a swipeable RecyclerView and keeps that list in step with events
 * posted on the timeline's event bus. Setting `timeline` or `initLayout` runs `initTimeline`,
 * which builds an EntrySource and an EntryAdapter over the shared `entries` list, wires up swipe,
 * pull-to-refresh, search panel and content fragment, then registers the event handlers. Entry
 * update events copy `timeline.entries` into `entries` and notify the adapter. Search text becomes
 * a SearchEvent predicate that the handler installs as the visibility filter before reloading.
 * Coroutines run on the main thread under `job`, which lives from `onCreate` to `onDestroy`;
 * handlers are registered on resume and unregistered on pause.
 */
package de.zalriza.fundamentals.timeline.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.zalriza.fundamentals.timeline.Timeline
import de.zalriza.fundamentals.timeline.EventHandler
import de.zalriza.fundamentals.timeline.EventHandler.Dispatch
import de.zalriza.fundamentals.timeline.viewmodels.HideEntryDialogViewModel
import de.zalriza.fundamentals.timeline.viewmodels.ReadContactPermissionDialogViewModel
import hh.FragmentTimelineBinding
import kh.BaseFragment
import rh.EntryAdapter
import th.EntrySource
import uh.EntryItemAnimator
import vh.FieldEntry
import vh.TimelineEntry
import wh.TimelineViewHolder
import xh.EntryItem
import xh.ExpandableEntryItem
import bi.DateFormatter
import bi.LayoutUtils
import bi.PermissionPrefs
import bi.SearchMatcher
import bi.Toaster
import de.zalriza.android.fundamentals.logger.Logger as AppLogger
import sh.EntryHideEvent
import sh.EntryUpdateEvent
import sh.FilterResetEvent
import sh.PermissionRequestEvent
import sh.PermissionResultEvent
import sh.ReadContactPermissionEvent
import sh.ScrollToEvent
import sh.SearchClearedEvent
import sh.SearchEvent
import sh.SearchExpandedEvent
import sh.SearchSuggestionEvent
import yg.R
import java.util.Calendar
import java.util.TimeZone
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * Timeline fragment.
 */
class TimelineFragment : BaseFragment(), HideEntryDialogFragment.Listener, CoroutineScope {

    /**
     * The two dialog tags are used both to show the dialogs and to find the read-contact dialog
     * again in `attachDialogTimeline` after recreation.
     */
    companion object {
        private const val LOG_TAG = "TimelineFragment"
        private const val HIDE_ENTRY_DIALOG_TAG = "HideEntryDialogFragment"
        private const val READ_CONTACT_PERMISSION_DIALOG_TAG = "ReadContactPermissionDialog"
    }

    /**
     * Parent of every coroutine started through this CoroutineScope; `refresh` checks
     * `isInitialized` because it can be called before `onCreate` has run.
     */
    private lateinit var job: Job

    /**
     * Non-null only between `onCreateView` and `onDestroyView`, so most accesses go through safe
     * calls.
     */
    private var binding: FragmentTimelineBinding? = null

    /**
     * The timeline shown by this fragment. Setting it initializes the view if it has already been created.
     * Null is allowed.
     */
    var timeline: Timeline? = null
        set(value) {
            field = value
            // `initTimeline` returns early while no view exists, so assigning a timeline before
            // the view is created defers setup to `initLayout`.
            initTimeline()
        }

    private var hideEntryDialog: HideEntryDialogFragment? = null

    /**
     * Created only in `initTimeline`; `refreshEntries` and `onSaveInstanceState` test
     * `isInitialized` to skip work before setup.
     */
    private lateinit var entrySource: EntrySource
    private var adapter: EntryAdapter? = null
    /**
     * The same list instance is handed to EntryAdapter, so entries are changed in place (clear,
     * addAll, remove) and then announced with notify calls; replacing the list would leave the
     * adapter reading the old one.
     */
    private val entries: MutableList<TimelineEntry> = mutableListOf()

    // Event handler
    private val eventHandlers = arrayListOf<EventHandler<*>>(
        // Entry updates are handled on the main thread.
        EventHandler<EntryUpdateEvent>(Dispatch.UI) {
            val changedEntries = it.entries

            // A null list means everything may have changed: all rows rebind, the refresh spinner
            // stops and the empty state is recomputed; a non-null list only rebinds the listed
            // rows and leaves visibility as it is.
            if (changedEntries == null) {
                refreshEntries()
                updateContentVisibility(entries)
            } else {
                refreshEntries(*changedEntries)
            }
        },
        // Scroll to the requested entry
        EventHandler<ScrollToEvent>(Dispatch.UI) {
            scrollToEntry(it.index)
        },
        EventHandler<SearchEvent>(Dispatch.UI) { searchEvent ->
            timeline?.searching = true
            // Only FieldEntry instances accepted by the search predicate stay visible; the reload
            // uses `loadEntries(true)`, the cache-only mode per `refresh`'s docs.
            timeline?.configuration?.visibilityFilter = {
                it is FieldEntry && searchEvent.predicate(it)
            }
            launch { timeline?.loadEntries(true) }
            animatePanel(false)
        },
        EventHandler<SearchSuggestionEvent>(Dispatch.UI) {
            timeline?.searching = true
            // The entry type's title is set as query text without submitting; `onQueryTextChange`
            // then sees a text equal to a type title and returns early, so the type filter set
            // below is not replaced by a text search.
            searchView?.run {
                val title = context?.getString(it.entryType.titleResId)
                setQuery(title, false)
                clearFocus()
            }

            timeline?.configuration?.run {
                visibilityFilter = it.entryType.filter
            }
            launch { timeline?.loadEntries(true) }
            animatePanel(false)
        },
        EventHandler<FilterResetEvent> {
            // Turns off hiding of old entries and reloads from cache with the spinner shown.
            timeline?.configuration?.hideOldEntries = false
            refresh(true)
        },
        EventHandler<PermissionResultEvent> {
            if (it.tag == "CONTACT_PERMISSION_TAG") {
                // Any other choice than the primary one disables the contact access.
                if (it.result != PermissionResultEvent.Result.PRIMARY) {
                    // Declining turns access off both on the timeline and in the stored
                    // preference, then reloads from cache without the spinner.
                    timeline?.contactAccessEnabled = false
                    PermissionPrefs.setContactAccessEnabled(requireContext(), false)
                    refresh(true, false)
                } else {
                    requestContactPermission()
                }
            }
        },
        EventHandler<ReadContactPermissionEvent> {
            // Reads `timeline!!`, so a timeline must still be assigned when this event arrives.
            val dialog = ReadContactPermissionDialogFragment.newInstance(
                ReadContactPermissionDialogViewModel(
                    timeline!!.eventBus,
                    requireContext().getString(R.string.k1),
                    requireContext().getString(R.string.Y0)
                )
            )

            dialog.show(parentFragmentManager, READ_CONTACT_PERMISSION_DIALOG_TAG)
        },
        EventHandler<PermissionRequestEvent> {
            requestContactPermission()
        },
        EventHandler<EntryHideEvent> {
            removeEntry(it.entry)
        }
    )

    /**
     * Tracks whether the search action view is expanded; read for the empty message, by the query
     * listener and by `setupSearchView` to restore the expansion.
     */
    private var searchExpanded = false
    /**
     * Target state of the bottom panel, updated by `animatePanel` even when no view exists.
     */
    private var panelShown = false
    private var searchView: SearchView? = null
    /**
     * Last query text, kept so `setupSearchView` can put it back when the options menu is rebuilt.
     */
    private var searchQuery = ""

    /**
     * Item chosen by the last swipe; the hide dialog callbacks act on it and `onPause` clears it.
     */
    private var selectedEntry: EntryItem<*>? = null

    @SuppressLint("NotifyDataSetChanged")
    private fun refreshEntries(vararg changedEntries: TimelineEntry) {
        // `entrySource` exists only after `initTimeline`, which also guarantees a timeline and an
        // adapter.
        if (this::entrySource.isInitialized) {
            // Copies the timeline's current entries and drops nulls so the adapter only sees real
            // entries.
            entries.clear(); entries.addAll(timeline!!.entries); entries.removeAll { it == null }

            if (changedEntries.isEmpty()) {
                adapter?.notifyDataSetChanged()
                binding?.swipeRefresh?.isRefreshing = false
            } else {
                // Each changed entry is found by equality in the freshly copied list and only that
                // row is rebound.
                changedEntries.forEach { adapter?.notifyItemChanged(entries.indexOf(it)) }
            }
        }
    }

    private fun registerEventHandlers() {
        // Uses whatever timeline is set now; with a null timeline nothing is registered.
        eventHandlers.forEach { timeline?.eventBus?.register(it) }
    }

    private fun unregisterEventHandlers() {
        eventHandlers.forEach { timeline?.eventBus?.unregister(it) }
    }

    private fun attachDialogTimeline() {
        // After recreation the read-contact dialog can already exist; giving it the current bus
        // lets its buttons reach the handlers above. Returns if no such dialog is shown.
        val dialog = fragmentManager?.findFragmentByTag(
            READ_CONTACT_PERMISSION_DIALOG_TAG
        ) as ReadContactPermissionDialogFragment? ?: return

        timeline?.eventBus?.let {
            dialog.setEventBus(it)
        }
    }

    private fun openAppSettings() {
        Intent().apply {
            // Opens the system detail page for this app's own package, with request code 4.
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS

            data = Uri.fromParts("package", requireContext().packageName, null)
            startActivityForResult(this, 4)
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun removeEntry(entry: TimelineEntry) {
        // Removes the entry only from the local list; the next `refreshEntries` copies
        // `timeline.entries` again.
        entries.remove(entry)

        binding?.timelineRecyclerView?.apply {
            // Clears the pooled view holders before the full rebind below.
            recycledViewPool.clear()
        }

        adapter?.notifyDataSetChanged()
    }

    private fun scrollToEntry(index: Int) {
        val layoutManager = binding?.timelineRecyclerView?.layoutManager as? LinearLayoutManager
            ?: return

        // Returns when the index is below the second-to-last visible position. Example: last
        // visible 10 returns for index 8 or less; index 9 or more is scrolled to.
        if (layoutManager.findLastVisibleItemPosition() - 1 > index) {
            return
        }

        binding?.timelineRecyclerView?.apply {
            // Puts the entry 30% of the list height below the top; with height 1000 the offset is
            // 300.
            layoutManager.scrollToPositionWithOffset(index, (height * 0.3).toInt())
        }
    }

    private val emptyMessageResId: Int
        get() = when {
            searchExpanded -> R.string.X1
            isEmptyState() -> R.string.I2
            else -> R.string.W1
        }

    private fun updateContentVisibility(entries: List<TimelineEntry>?) {
        // Empty state shows for no entries, or when old entries are hidden and none is recent.
        showEmptyState(entries == null || entries.isEmpty() || isEmptyState())

        // The filter button is shown only while old entries are hidden; clicking it posts
        // FilterResetEvent.
        binding?.timelineButton?.visibility = if (timeline!!.hidingOldEntries) View.VISIBLE
        else View.GONE
    }

    private fun hasContactPermission() =
        (context?.let {
            // With no context `let` yields null, which is not PERMISSION_GRANTED, so the result is
            // false.
            ContextCompat.checkSelfPermission(it, Manifest.permission.READ_CONTACTS)
        } == PackageManager.PERMISSION_GRANTED)
            .also {
                if (it) {
                    // A granted permission clears the stored "requested" flag.
                    PermissionPrefs.setPermissionRequested(
                        requireContext(),
                        false
                    )
                }
            }

    private fun hasRecentEntries(): Boolean {
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        // Current time in epoch milliseconds.
        val currentTimeInMillis = calendar.time.time

        // Example: now 1,000,000 and maxAgeMillis 100,000 give a cutoff of 900,000; an entry at
        // 950,000 is recent, one at exactly 900,000 is not.
        val timeSpanInMillis = currentTimeInMillis - timeline!!.configuration.maxAgeMillis
        return entries.any { it.timestamp > timeSpanInMillis }
    }

    private fun initTimeline() {
        // Needs the view; the timeline setter can call this before `onCreateView`.
        if (!viewCreated) {
            AppLogger.instance.warn(LOG_TAG, "GUI not available during init()")
            return
        }

        if (timeline == null) {
            return
        }

        // Check contact permission
        timeline?.apply {
            // Flags are set before loading starts so the load sees current permission state.
            contactPermissionGranted = hasContactPermission()
            contactAccessEnabled = PermissionPrefs.isContactAccessEnabled(requireContext())
        }

        // Dispatchers.Main queues this coroutine, so loading begins only after the synchronous
        // setup below has run.
        launch {
            timeline?.loadEntries(true)
        }

        entrySource = EntrySource(timeline!!)
        adapter = EntryAdapter(entries, entrySource).apply {
            // Stable ids let RecyclerView keep row identity across `notifyDataSetChanged`.
            setHasStableIds(true)
        }

        refreshEntries()

        binding?.let {
            val recyclerView = it.timelineRecyclerView
            recyclerView.adapter = adapter

            // Requires the drawable to exist because of the `!!` below.
            val dividerDrawable = ContextCompat.getDrawable(
                requireContext(),
                R.drawable.q2
            )

            recyclerView.addItemDecoration(EntryDividerDecoration(dividerDrawable!!))
            recyclerView.itemAnimator = EntryItemAnimator()

            // `height` here is the layout manager's height, so one extra list height of rows is
            // laid out beyond the visible area.
            recyclerView.layoutManager = object : LinearLayoutManager(recyclerView.context) {
                override fun getExtraLayoutSpace(state: RecyclerView.State?): Int {
                    // Lay out items one view height beyond the visible area
                    return height
                }
            }

            // Setup swipe
            val colWidth = LayoutUtils.calculateColumnWidth(requireContext())
            // Column width is the swipe distance at which the foreground is fully faded, see
            // `onChildDraw`.
            val simpleItemTouchCallback = EntrySwipeCallback(colWidth)
            val itemTouchHelper = ItemTouchHelper(simpleItemTouchCallback)
            itemTouchHelper.attachToRecyclerView(it.timelineRecyclerView)
            it.swipeRefresh.isRefreshing = false
            it.swipeRefresh.setColorSchemeResources(*timeline!!.configuration.colorIds)
            // Pull-to-refresh loads beyond the cache (`loadEntries(false)`).
            it.swipeRefresh.setOnRefreshListener {
                launch {
                    timeline?.loadEntries(false)
                }
            }

            // Create content fragment
            childFragmentManager.beginTransaction()
                .replace(R.id.t0, TimelineContentFragment.newInstance(timeline!!))
                .commit()

            searchExpanded = false
            // Parks the panel one screen height down, the hidden position `animatePanel` animates
            // to and from.
            it.panel.translationY = resources.displayMetrics.heightPixels.toFloat()
            panelShown = false

            // Reset filter
            it.timelineButton.setOnClickListener {
                // Goes through the bus so the FilterResetEvent handler does the reset.
                timeline!!.eventBus?.post(FilterResetEvent())
            }

            updateContentVisibility(entries)
            // Handlers are registered only after adapter and views exist, since they update both.
            registerEventHandlers()
            attachDialogTimeline()
        }
    }

    private fun setupSearchView(searchItem: MenuItem) {
        // `requireContext` below would throw if the fragment is not attached.
        if (!isAdded) return

        searchItem.setOnActionExpandListener(createSearchExpandListener())

        val searchManager =
            ContextCompat.getSystemService(requireContext(), SearchManager::class.java)!!

        // Searchable info comes from the hosting activity's component.
        var searchEdit = searchManager.getSearchableInfo(supportActivity?.componentName)

        searchView = searchItem.actionView as SearchView

        searchView?.run {
            setIconifiedByDefault(true)

            queryHint = getString(R.string.E1)

            val searchEditText = findViewById<EditText>(R.id.f0)
            searchEditText?.apply {
                setTextColor(ContextCompat.getColor(this@run.context, R.color.j))
                setHintTextColor(ContextCompat.getColor(this@run.context, R.color.j))
            }

            setSearchableInfo(searchEdit)
            // Turns off keyboard suggestions for the query field.
            inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            setOnQueryTextListener(SearchQueryListener())
            setOnQueryTextFocusChangeListener(createSearchFocusListener())

            setOnSearchClickListener {
                animatePanel(true)
            }

            // Rebuilding the menu after search was active expands the item again and resubmits the
            // saved query, which reaches `onQueryTextChange` and reapplies the filter.
            if (searchExpanded) {
                searchItem.expandActionView()
                searchView?.setQuery(searchQuery, true)
                searchView?.clearFocus()
            }
        }
    }

    private fun requestContactPermission() {
        // When the stored preference says so, the app settings page opens; the permission request
        // below is made in both cases.
        if (PermissionPrefs.shouldOpenAppSettings(requireContext())) {
            openAppSettings()
        }

        PermissionHelper.requestContactPermission(this)
    }

    private fun clearSearch() {
        timeline?.configuration?.run {
            // A filter accepting every entry, then a cache reload with the spinner.
            visibilityFilter = { true }
        }

        timeline?.searching = false
        refresh(true)
    }

    private fun showEmptyState(show: Boolean) {
        // Exactly one of the empty container and the list is visible.
        binding?.also {
            if (show) {
                it.emptyText.setText(emptyMessageResId)
                it.timelineEmptyContainer.visibility = View.VISIBLE
                it.timelineRecyclerView.visibility = View.GONE
            } else {
                it.timelineEmptyContainer.visibility = View.GONE
                it.timelineRecyclerView.visibility = View.VISIBLE
            }
        }
    }

    override fun getFragmentLayoutResId(): Int = R.layout.G

    override fun onHideDialogDismissed() {
        // Rebinds the swiped row at its item position; does nothing if no entry was swiped.
        val entry = selectedEntry ?: return
        adapter?.notifyItemChanged(entry.position)
    }

    override fun initLayout(view: View, savedInstanceState: Bundle?) {
        // Without a timeline setup waits for the `timeline` setter.
        if (timeline == null) {
            AppLogger.instance.warn(LOG_TAG, "No timeline instance available during initLayout()")
            return
        }

        initTimeline()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.b, menu)

        val searchItem: MenuItem = menu.findItem(R.id.e0)
        setupSearchView(searchItem)
    }

    private var viewCreated = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Needed so `onCreateOptionsMenu` is called and the search item gets set up.
        setHasOptionsMenu(true)
        viewCreated = true

        binding = FragmentTimelineBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    override fun onDestroyView() {
        // The adapter is detached from the list before `super` and before the binding is dropped;
        // `binding!!` requires that a view was created.
        searchView = null
        adapter = null
        binding!!.timelineRecyclerView.adapter = null

        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()

        // Paused fragments receive no bus events; the open hide dialog is closed and the swiped
        // item forgotten.
        unregisterEventHandlers()
        hideEntryDialog?.dismiss()
        selectedEntry = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Result handling is delegated to PermissionHelper with this fragment.
        PermissionHelper.handleRequestResult(this, requestCode, grantResults)
    }

    override fun onResume() {
        super.onResume()

        registerEventHandlers()
        // Permission state is read again on resume because it can change while the fragment is not
        // shown.
        timeline?.apply {
            contactPermissionGranted = hasContactPermission()
            contactAccessEnabled = PermissionPrefs.isContactAccessEnabled(requireContext())
        }

        // Cache-only reload without the spinner.
        refresh(true, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        if (!this::entrySource.isInitialized) {
            return
        }

        // Expanded item positions are written into the timeline configuration, not into the
        // bundle; `toSet` drops duplicates.
        timeline?.configuration?.expandedEntries?.apply {
            clear()
            addAll(entrySource.items().filter { it is ExpandableEntryItem && it.isExpanded }
                .map { it.position }.toSet())
        }
    }

    /**
     * Refresh the content.
     * @param cacheOnly Load only the cached entries.
     * @param showRefreshing Show the 'refreshing' animation.
     */
    fun refresh(cacheOnly: Boolean, showRefreshing: Boolean = true) {
        // Before `onCreate` there is no job, so `launch` would fail.
        if (!this::job.isInitialized || timeline == null) {
            AppLogger.instance.warn(LOG_TAG, "Calling 'refresh' too early. job is not initialized, timeline = '$timeline'.")
            return
        }

        binding?.also {
            it.swipeRefresh.isRefreshing = showRefreshing
        }

        val hasPermission = hasContactPermission()
        timeline?.let {
            it.contactPermissionGranted = hasPermission
        }

        launch {
            timeline?.loadEntries(cacheOnly)
        }
    }

    /**
     * Disables the contact access of the timeline.
     */
    fun disableContactAccess() {
        timeline?.apply {
            contactAccessEnabled = false
            contactPermissionGranted = hasContactPermission()
        }

        PermissionPrefs.setPermissionRequested(requireContext(), false)
    }

    override fun onEntryHidden() {
        // A null adapter means the view is gone, so no toast is shown and the selection is left as
        // is.
        if (adapter != null) {
            Toaster.show(requireContext(), R.string.n2)
            val payload = null
            selectedEntry?.run {
                entry = payload
            }
        }
    }

    /**
     * Slides the panel to 0 to show it or one screen height down to hide it, over 300 ms; it
     * animates only when the state changes, and `panelShown` takes the new value in both cases.
     */
    fun animatePanel(show: Boolean) {
        when {
            show -> {
                if (!panelShown) {
                    binding?.panel?.animate()?.translationY(0f)
                        ?.setDuration(300)
                        ?.setInterpolator(AccelerateDecelerateInterpolator())
                }
            }

            else -> {
                if (panelShown) {
                    binding?.panel?.animate()
                        ?.translationY(resources.displayMetrics.heightPixels.toFloat())
                        ?.setDuration(300)
                        ?.setInterpolator(AccelerateDecelerateInterpolator())
                }
            }
        }

        panelShown = show
    }

    private fun createSearchExpandListener(): MenuItem.OnActionExpandListener {
        return object : MenuItem.OnActionExpandListener {
            /**
             * Collapsing empties the query, hides the panel, removes the search filter and posts
             * SearchClearedEvent; returning true lets the item collapse.
             */
            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                if (item.itemId == R.id.e0) {
                    searchExpanded = false
                    searchView?.setQuery("", false)
                    animatePanel(false)
                    clearSearch()
                    timeline?.eventBus?.post(SearchClearedEvent())
                }
                return true // Return true to collapse action view
            }

            /**
             * Returning true lets the item expand; other listeners learn of it through
             * SearchExpandedEvent.
             */
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                if (item.itemId == R.id.e0) {
                    searchExpanded = true
                    timeline?.eventBus?.post(SearchExpandedEvent())
                }
                return true // Return true to expand action view
            }
        }
    }

    private fun createSearchFocusListener(): View.OnFocusChangeListener {
        return object : View.OnFocusChangeListener {
            /**
             * Only gaining focus shows the panel; losing focus leaves it.
             */
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (!hasFocus) return

                animatePanel(true)
            }
        }
    }

    fun markContactPermissionRequested() {
        // Counterpart of the resets in `hasContactPermission` and `disableContactAccess`.
        PermissionPrefs.setPermissionRequested(requireContext(), true)
    }

    /**
     * Checks if the timeline contains any recent entry while old entries are hidden.
     * @return Returns true if no recent entries are available and old entries are hidden.
     */
    private fun isEmptyState(): Boolean {
        return !hasRecentEntries() && timeline!!.hidingOldEntries
    }

    /**
     * Every `launch` here runs on the main thread and is cancelled with `job`.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Rows whose item `isRemovable` can be swiped toward END only; dragging is off. A finished
     * swipe does not remove the row, it opens the hide dialog.
     */
    private inner class EntrySwipeCallback(private val colWidth: Int) :
        ItemTouchHelper.Callback() {

        private fun isSwipeable(viewHolder: RecyclerView.ViewHolder): Boolean {
            return (viewHolder as TimelineViewHolder?)?.item?.isRemovable ?: false
        }

        override fun getMovementFlags(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder
        ): Int {
            val swipeFlag = if (isSwipeable(viewHolder)) ItemTouchHelper.END else 0
            return makeMovementFlags(0, swipeFlag)
        }

        /**
         * Only the foreground view is lifted; the background stays in place.
         */
        override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
            viewHolder ?: return

            val holder = viewHolder as TimelineViewHolder
            val foreground = holder.foreground ?: return
            getDefaultUIUtil().onSelected(foreground)
        }

        override fun onChildDraw(
            canvas: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // Fade out view while swiping it
            val holder = viewHolder as TimelineViewHolder
            val foreground = holder.foreground
            val background = holder.background

            // Example: colWidth 400 and dX 100 give linear 0.25 and sqrt 0.5, so the background is
            // at alpha 0.25 while the foreground is already at 0.5.
            val swipeProgressLinear = dX / colWidth
            val swipeProgressAccelerated = sqrt(swipeProgressLinear)
            val alpha = 1f - swipeProgressAccelerated
            background?.alpha = swipeProgressLinear
            foreground?.alpha = alpha

            if (foreground != null) {
                getDefaultUIUtil()
                    .onDraw(canvas, recyclerView, foreground, dX, dY, actionState, isCurrentlyActive)
            }
        }

        override fun onChildDrawOver(
            canvas: Canvas,
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            dX: Float,
            dY: Float,
            actionState: Int,
            isCurrentlyActive: Boolean
        ) {
            // Passes the foreground through even when it is null.
            val holder = viewHolder as TimelineViewHolder
            val foreground = holder.foreground
            getDefaultUIUtil().onDrawOver(
                canvas,
                recyclerView,
                foreground,
                dX,
                dY,
                actionState,
                isCurrentlyActive
            )
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            if (viewHolder !is TimelineViewHolder) {
                return
            }

            // Kept for the dialog callbacks `onEntryHidden` and `onHideDialogDismissed`.
            selectedEntry = viewHolder.item

            val title = selectedEntry!!.title(context!!)
            val message = selectedEntry!!.message(context!!)

            hideEntryDialog = HideEntryDialogFragment.newInstance(
                HideEntryDialogViewModel(title, message)
            )
                .also {
                    // Sets this fragment as the dialog's target, with request code 0.
                    it.setTargetFragment(
                        this@TimelineFragment,
                        0 /* targetFragmentRequestCode */
                    )
                }

            hideEntryDialog?.apply {
                show(parentFragmentManager, HIDE_ENTRY_DIALOG_TAG)
            }
        }

        override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
            val holder = viewHolder as TimelineViewHolder
            val view = holder.foreground
            // Resets the foreground view that the swipe moved and faded.
            getDefaultUIUtil().clearView(view)
        }

        override fun isItemViewSwipeEnabled() = true

        override fun isLongPressDragEnabled() = false

        override fun onMove(
            recyclerView: RecyclerView,
            viewHolder: RecyclerView.ViewHolder,
            target: RecyclerView.ViewHolder
        ) = false
    }

    private inner class SearchQueryListener : SearchView.OnQueryTextListener {

        override fun onQueryTextChange(newText: String?): Boolean {
            // Stored before any early return so the menu can restore it.
            searchQuery = newText ?: ""

            // Ignore query text change related to selected suggestion
            if (timeline?.configuration?.entryTypes?.map { context?.getString(it.titleResId) }
                    ?.contains(newText) == true) {
                return true
            }

            when {
                // Non-empty text hides the panel and filters by a predicate that matches any
                // field: strings directly, Long values as formatted dates, list elements by
                // `toString`.
                !newText.isNullOrEmpty() -> {
                    animatePanel(false)
                    timeline?.eventBus?.post(SearchEvent {
                        it.fields.any { field ->
                            when (val fieldValue = field.get()) {
                                is String -> SearchMatcher.matches(fieldValue, newText)
                                is Long -> context?.let { context ->
                                    SearchMatcher.matches(DateFormatter.format(context, fieldValue, DateFormatter.DateStyle.DATE), newText)
                                } ?: false
                                is List<*> -> {
                                    fieldValue.any {
                                        SearchMatcher.matches(it.toString(), newText)
                                    }
                                }
                                else -> TODO()
                            }
                        }
                    })
                }
                else -> {
                    // Empty text shows the panel only while the search item is collapsed, then
                    // removes the filter.
                    if (!searchExpanded) {
                        animatePanel(true)
                    }

                    clearSearch()
                }
            }

            return true
        }

        override fun onQueryTextSubmit(query: String): Boolean {
            // Filtering already happens on each text change, so submitting only hides the
            // keyboard.
            searchView?.clearFocus()
            return true
        }
    }
}
