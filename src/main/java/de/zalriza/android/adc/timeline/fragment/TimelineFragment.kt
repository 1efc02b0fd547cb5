/*
 * Shows a timeline as a list with a search and filter panel, an empty state, a button that reveals
 * older entries, and a contact-permission flow. Almost all user actions and data changes travel as
 * events on the timeline's eventHub and land in the handlers of eventHandlers, which update the
 * Timeline configuration and then the adapter. Coroutines run on Dispatchers.Default under a job
 * made in onCreate and cancelled in onDestroy, so any view work inside them switches to
 * Dispatchers.Main. Setup happens in initTimeline, which needs both a created view and a non-null
 * timeline, so the timeline setter and initLayout each call it.
 */
package de.zalriza.android.adc.timeline.fragment

import app.timeline.ui.TimelineEntryAdapter
import android.Manifest
import android.annotation.SuppressLint
import android.app.SearchManager
import android.content.Intent
import android.content.pm.PackageManager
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import animation.DefaultItemAnimatorCompat
import fragment.base.BaseFragment
import de.zalriza.android.adc.timeline.fragment.TimelineFragment2 as TimelineChildFragment
import binding.TimelineBinding
import timelineitems.TimelineItemCache
import de.zalriza.android.adc.timeline.EventHandler
import de.zalriza.android.adc.timeline.R
import de.zalriza.android.adc.timeline.Timeline
import de.zalriza.android.adc.timeline.TypeReference
import de.zalriza.android.adc.timeline.viewmodels.ReadContactPermissionDialogViewModel
import app.timeline.entry.PropertyHolder
import app.timeline.entry.TimelineEntry
import app.timeline.events.AllowReadContactPermissionEvent
import app.timeline.events.AppMessageClickedEvent
import app.timeline.events.DeleteEntryEvent
import app.timeline.events.EntryExpandedEvent
import app.timeline.events.FilterEntriesEvent
import app.timeline.events.FilterPresetSelectedEvent
import app.timeline.events.OptionalEntryEvent
import app.timeline.events.SearchModeEnteredEvent
import events.SearchModeLeftEvent
import app.timeline.events.ShowOlderEntriesEvent
import app.timeline.events.ShowReadContactPermissionEvent
import app.timeline.viewholder.ExpandableItemHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.logging.AppLogger
import app.util.DateTimeFormatHelper
import app.util.PreferencesHelper
import java.util.Calendar
import java.util.TimeZone
import kotlin.coroutines.CoroutineContext

/**
 * Implementing CoroutineScope makes every bare launch in this class use coroutineContext, which
 * ties it to job.
 */
class TimelineFragment : BaseFragment(), CoroutineScope {

    companion object {
        /**
         * Request code used when opening the system app details screen.
         */
        private const val REQ_SYSTEM_SETTINGS_PERMISSION = 0x04
    }

    /**
     * Created in onCreate; refresh checks isInitialized because a launch before that point would
     * fail on the lateinit.
     */
    private lateinit var job: Job
    /**
     * Launched blocks run on Default threads, so adapter and view changes inside them go through
     * withContext(Dispatchers.Main); cancelling job stops them all.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    private var binding: TimelineBinding? = null
    private var entryProvider: TimelineItemCache? = null
    private var adapter: TimelineEntryAdapter? = null
    /**
     * Each assignment runs initTimeline; before onCreateView that call only logs a warning, and
     * initLayout repeats the setup once the view exists.
     */
    var timeline: Timeline? = null
        set(value) {
            field = value
            initTimeline()
        }
    /**
     * Last search text; setupSearchMenuItem puts it back into the SearchView when the menu is
     * rebuilt while searchExpanded is true.
     */
    private var query = ""
    private var searchExpanded = false
    /**
     * Mirrors the panel's target position so setSearchPanelVisible starts an animation only when
     * the state actually changes.
     */
    private var searchPanelVisible = false
    private var searchView: SearchView? = null
    /**
     * Gates initTimeline, because the binding only exists after onCreateView.
     */
    private var viewCreated = false

    /**
     * Each subclass captures its type argument as a type token; that argument, not the class name,
     * decides which event its handler receives.
     */
    class EntryEventType : TypeReference<OptionalEntryEvent>()
    class ScrollEventType : TypeReference<EntryExpandedEvent>()
    class SearchEventType : TypeReference<FilterEntriesEvent>()
    class CategoryEventType : TypeReference<FilterPresetSelectedEvent>()
    class SettingsEventType : TypeReference<ShowOlderEntriesEvent>()
    class PermissionEventType : TypeReference<AppMessageClickedEvent>()
    class SearchPanelEventType : TypeReference<ShowReadContactPermissionEvent>()
    class PermissionRequestEventType : TypeReference<AllowReadContactPermissionEvent>()
    class EntryUpdatedEventType : TypeReference<DeleteEntryEvent>()

    /**
     * All handlers are subscribed and unsubscribed together; the first four ask for
     * ExecutionContext.UI, the rest use the handler's default context.
     */
    private val eventHandlers: ArrayList<EventHandler<*>> = arrayListOf(
        EventHandler(EventHandler.ExecutionContext.UI, EntryEventType().typeArgument) { event: OptionalEntryEvent ->
            launch {
                // Reloads the displayed entries; a non-null entry only refreshes that row, while a
                // null entry means a full change, after which the empty state is recomputed on
                // Main.
                updateEntries(event.entry)
                if (event.entry == null) {
                    withContext(Dispatchers.Main) {
                        updateEmptyState()
                    }
                }
            }
        },
        EventHandler(EventHandler.ExecutionContext.UI, ScrollEventType().typeArgument) { event: EntryExpandedEvent ->
            scrollToPosition(event.adapterPosition)
        },
        EventHandler(EventHandler.ExecutionContext.UI, SearchEventType().typeArgument) { event: FilterEntriesEvent ->
            val tl = timeline
            // Set while a search or preset filter is active; clearSearchFilter sets it back to
            // false.
            tl?.suspended = true
            // Non-PropertyHolder entries are always rejected, because the search function can only
            // read properties.
            tl?.configuration?.entryFilter = { entry ->
                entry is PropertyHolder && event.function(entry)
            }
            // true is the same flag that refresh() passes on as cacheOnly.
            launch { timeline?.refresh(true) }
            setSearchPanelVisible(false)
        },
        EventHandler(EventHandler.ExecutionContext.UI, CategoryEventType().typeArgument) { event: FilterPresetSelectedEvent ->
            val tl = timeline
            tl?.suspended = true
            // setQuery with submit false puts the preset label into the box; onQueryTextChange
            // then sees a group label and returns early, so this preset filter is not replaced by
            // a text filter.
            searchView?.also { sv ->
                sv.setQuery(sv.context?.getString(event.filterPreset.label), false)
                sv.clearFocus()
            }
            // The preset function is used as is, without the PropertyHolder wrapping that text
            // search gets.
            tl?.configuration?.entryFilter = event.filterPreset.filterFunction
            launch { timeline?.refresh(true) }
            setSearchPanelVisible(false)
        },
        EventHandler(typeToken = SettingsEventType().typeArgument) { _: ShowOlderEntriesEvent ->
            timeline?.configuration?.hideOldEntries = false
            // Runs after hideOldEntries is cleared, so the reload includes the older entries and
            // shows the spinner.
            refresh(true)
        },
        EventHandler(typeToken = PermissionEventType().typeArgument) { event: AppMessageClickedEvent ->
            if (event.tag == "CONTACT_PERMISSION_TAG") {
                // Only messages with this tag are handled; the primary action asks for the
                // permission, and any other action dismisses the contact card, stores that choice
                // and refreshes without a spinner.
                if (event.action == AppMessageClickedEvent.AppMessageAction.PRIMARY) {
                    checkContactPermission()
                } else {
                    timeline?.contactPermissionRequested = false
                    PreferencesHelper.setReadContactCardVisible(requireContext(), false)
                    refresh(true, false)
                }
            }
        },
        EventHandler(typeToken = SearchPanelEventType().typeArgument) { _: ShowReadContactPermissionEvent ->
            val entryHub = timeline!!.eventHub
            val readContactPermissionDialogViewModel = ReadContactPermissionDialogViewModel(
                    entryHub,
                    requireContext().getString(R.string.read_contact_title),
                    requireContext().getString(R.string.read_contact_message)
            )
            ReadContactPermissionDialogFragment
                    .newInstance(readContactPermissionDialogViewModel)
                    .show(parentFragmentManager, "ReadContactPermissionDialog")
        },
        EventHandler(typeToken = PermissionRequestEventType().typeArgument) { _: AllowReadContactPermissionEvent ->
            checkContactPermission()
        },
        EventHandler(typeToken = EntryUpdatedEventType().typeArgument) { event: DeleteEntryEvent ->
            onEntryUpdated(event.entry)
        }
    )

    /**
     * Search mode wins over the filtered case, so an empty search result always shows the search
     * text.
     */
    private fun getEmptyStateText(): Int {
        return when {
            searchExpanded -> R.string.timeline_empty_search
            isEmptyFiltered() -> R.string.timeline_empty_filtered
            else -> R.string.timeline_empty
        }
    }

    /**
     * Exactly one of the empty container and the list is visible after each call.
     */
    private fun showEmptyState(show: Boolean) {
        val b = binding ?: return
        if (show) {
            b.emptyText.setText(getEmptyStateText())
            b.timelineEmptyContainer.visibility = View.VISIBLE
            b.timelineRecyclerView.visibility = View.GONE
        } else {
            b.timelineEmptyContainer.visibility = View.GONE
            b.timelineRecyclerView.visibility = View.VISIBLE
        }
    }

    private fun updateEmptyState() {
        // A null adapter counts as empty; the empty view also shows when entries exist but none is
        // recent and some are hidden.
        val empty = adapter?.allEntries?.isEmpty() ?: true
        showEmptyState(empty || isEmptyFiltered())
        // the FAB reveals hidden older entries, so it is only shown while some are hidden
        binding?.fab?.visibility = if (timeline!!.hasHiddenEntries) View.VISIBLE else View.GONE
    }

    private fun isEmptyFiltered(): Boolean {
        // True when every loaded entry is older than maxAgeMillis and the timeline hides entries,
        // so the list would show only stale items.
        return !hasRecentEntries() && timeline!!.hasHiddenEntries
    }

    private fun hasContactPermission(): Boolean {
        // A null context counts as not granted; a granted permission also clears the stored
        // never-ask-again flag.
        val context = context
        return (context != null && (ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED))
                .also { granted ->
                    // permission granted, reset "never ask again" to default for the app
                    if (granted)
                        PreferencesHelper.setContactPermissionNeverAskAgain(requireContext(), false)
                }
    }

    private fun hasRecentEntries(): Boolean {
        // Example: now 1,000,000 ms and maxAgeMillis 200,000 give threshold 800,000; an entry at
        // 800,000 is not recent (strict >), one at 800,001 is. A null adapter gives false.
        val currentTime = Calendar.getInstance(TimeZone.getDefault()).time.time
        val timeline = timeline!!
        val treshold = currentTime - timeline.configuration.maxAgeMillis
        return adapter?.allEntries?.any { it.timestamp > treshold } ?: false
    }

    private fun initTimeline() {
        if (!viewCreated) {
            AppLogger.warn("TimelineFragment", "GUI not available during init()")
            return
        }
        // check if permission is already granted
        timeline?.active = hasContactPermission()
        timeline?.contactPermissionRequested = PreferencesHelper.isReadContactCardVisible(requireContext())

        val tl = timeline!!
        // Each init builds a new cache and adapter over the current timeline; stable ids let the
        // RecyclerView keep rows matched across full notifies.
        entryProvider = TimelineItemCache(tl)
        adapter = TimelineEntryAdapter(entryProvider!!).also {
            it.setHasStableIds(true)
        }
        binding?.also { binding ->
            binding.timelineRecyclerView.adapter = adapter
            val drawable = ContextCompat.getDrawable(requireContext(), R.drawable.timeline_separator)
            binding.timelineRecyclerView.addItemDecoration(SeparatorItemDecoration(drawable!!))
            binding.timelineRecyclerView.itemAnimator = DefaultItemAnimatorCompat()
            // Returning the list's height as extra layout space makes the manager lay out about
            // one more screen of rows beyond the visible area.
            binding.timelineRecyclerView.layoutManager = object: LinearLayoutManager(binding.timelineRecyclerView.context) {
                @Deprecated("Deprecated in Java")
                override fun getExtraLayoutSpace(state: RecyclerView.State?): Int {
                    return height
                }
            }

            binding.swipeRefresh.isRefreshing = false
            // The configured colors are spread as varargs for the spinner.
            binding.swipeRefresh.setColorSchemeResources(*tl.configuration.colors)
            binding.swipeRefresh.setOnRefreshListener {
                onRefreshGesture()
            }

            // replace swaps out any child fragment from an earlier init, so re-setting the
            // timeline leaves one child bound to the new timeline.
            childFragmentManager.beginTransaction()
                    .replace(R.id.timeline_fragment_container, TimelineChildFragment.newInstance(tl))
                    .commit()

            searchExpanded = false
            // Moving the panel down by the full screen height hides it below the visible area; the
            // flags are reset to match that position.
            binding.searchPanel.translationY = resources.displayMetrics.heightPixels.toFloat()
            searchPanelVisible = false

            binding.fab.setOnClickListener { onFabClick(it) }

            // Order matters: updateEntries reads getCurrentlyDisplayedEntries only after refresh
            // returns, and the empty state is computed from the adapter filled in that step.
            launch {
                timeline?.refresh(true)
                updateEntries()
                withContext(Dispatchers.Main) {
                    updateEmptyState()
                }
            }
            // Subscribes the handlers, then hands the hub to a permission dialog that may have
            // outlived an earlier fragment view.
            registerEventHandlers()

            reattachPermissionDialog()
        }
    }

    /**
     * Goes through the hub rather than acting directly, so the ShowOlderEntriesEvent handler does
     * the unhiding and refresh.
     */
    private fun onFabClick(it: View) {
        // reveals the older entries that are hidden by default
        timeline!!.eventHub?.publish(ShowOlderEntriesEvent())
    }

    /**
     * Pull to refresh passes false as cacheOnly; the spinner is stopped in updateEntries when an
     * update without a specific entry arrives.
     */
    private fun onRefreshGesture() {
        launch {
            timeline?.refresh(false)
        }
    }

    /**
     * Without a timeline or hub these loops do nothing; onResume and onPause pair them.
     */
    private fun registerEventHandlers() {
        eventHandlers.forEach {
            timeline?.eventHub?.subscribe(it)
        }
    }

    private fun unregisterEventHandlers() {
        eventHandlers.forEach {
            timeline?.eventHub?.unsubscribe(it)
        }
    }

    override val fragmentLayoutResId: Int
        get() = R.layout.fragment_timeline

    /**
     * With no timeline yet, setup waits until the timeline setter calls initTimeline.
     */
    override fun initLayout(view: View, savedInstanceState: Bundle?) {
        if (timeline == null) {
            return
        }
        initTimeline()
    }

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.timeline_menu, menu)
        // The menu must contain menu_search; the non-null assertion fails otherwise.
        setupSearchMenuItem(menu.findItem(R.id.menu_search)!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Made before any view or refresh work, so coroutines launched afterwards have a live job.
        job = Job()
    }

    private fun setupSearchMenuItem(item: MenuItem) {
        // Uses requireContext and getString, which need the fragment to be attached.
        if (!isAdded) return

        item.setOnActionExpandListener(createSearchExpandListener())
        // The searchable configuration comes from the host activity's component name.
        val searchManager = ContextCompat.getSystemService(requireContext(), SearchManager::class.java)!!
        val searchableInfo = searchManager.getSearchableInfo(supportActivity?.componentName)
        val searchView = item.actionView as SearchView

        searchView.apply {
            setIconifiedByDefault(true)
            queryHint = getString(R.string.search_hint)

            val textView = findViewById<EditText>(R.id.search_src_text)

            textView?.setTextColor(ContextCompat.getColor(context, R.color.search_text))
            textView?.setHintTextColor(ContextCompat.getColor(context, R.color.search_text))

            setSearchableInfo(searchableInfo)
            // Lets the expanded search box take the whole toolbar width.
            maxWidth = Int.MAX_VALUE
            // disable suggestions
            inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
            setOnQueryTextListener(SearchQueryListener())

            this.setOnQueryTextFocusChangeListener(createFocusChangeListener())
            this.setOnSearchClickListener(this@TimelineFragment::onSearchClick)

            // Restores search after the menu is rebuilt; setQuery with the saved text reapplies
            // the filter through onQueryTextChange, and clearFocus keeps the focus listener from
            // opening the panel.
            if (searchExpanded) {
                item.expandActionView()
                setQuery(this@TimelineFragment.query, true)
                clearFocus()
            }

            // Kept so the preset handler and the collapse listener can change the query later.
            this@TimelineFragment.searchView = this
        }
    }

    private fun onSearchClick(view: View) {
        setSearchPanelVisible(true)
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        onRequestPermissionsResult(requestCode, grantResults)
    }

    private fun checkContactPermission() {
        // If user taps 'Allow', but the system dialog was suppressed before ("never ask again" was
        // checked), then we can only forward him to the system settings
        if (PreferencesHelper.isContactPermissionNeverAskAgain(requireContext()))
            openAppSettings()

        // Starts the system dialog... if the user has set "never ask again" before, nothing happens.
        requestContactPermission()
    }

    /**
     * Once stored, the next checkContactPermission also opens the app settings screen.
     */
    fun setContactPermissionNeverAskAgain() {
        PreferencesHelper.setContactPermissionNeverAskAgain(requireContext(), true)
    }

    /**
     * Hides the permission card, recomputes active from the real permission state and clears
     * never-ask-again.
     */
    fun onContactPermissionHandled() {
        timeline?.contactPermissionRequested = false
        timeline?.active = hasContactPermission()
        PreferencesHelper.setContactPermissionNeverAskAgain(requireContext(), false)
    }

    /**
     * Opens the system details page for this app's package, where the user can grant the
     * permission by hand.
     */
    private fun openAppSettings() {
        val intent = Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", requireContext().packageName, null)
        }
        startActivityForResult(intent, REQ_SYSTEM_SETTINGS_PERMISSION)
    }

    /**
     * Returns early when called before onCreate or before a timeline exists; active is re-read on
     * each call so a permission granted in settings takes effect.
     */
    fun refresh(cacheOnly: Boolean, showLoadingSpinner: Boolean = true) {
        if (!::job.isInitialized || timeline == null) {
            AppLogger.warn("TimelineFragment", "Calling timeline 'refresh' too early. job is not initialized, timeline = '$timeline'.")
            return
        }

        binding?.swipeRefresh?.isRefreshing = showLoadingSpinner
        timeline?.active = hasContactPermission()
        launch {
            timeline?.refresh(cacheOnly)
        }
    }

    /**
     * Accept-all filter plus suspended false undoes both the text and the preset filters.
     */
    private fun clearSearchFilter() {
        timeline?.configuration?.entryFilter = { true }
        timeline?.suspended = false
        refresh(true)
    }

    /**
     * Handles three kinds of text: a preset label, non-empty search text, and empty text.
     */
    private inner class SearchQueryListener : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String?): Boolean {
            query = newText ?: ""

            // a query equal to a filter preset label is handled by the preset's own filter
            val allowedCategories = timeline?.configuration?.groups?.map { context?.getString(it.label) }

            if (allowedCategories != null && allowedCategories.any { it == newText }) {
                return true
            }
            // Strings match ignoring case, Long values match on their formatted date, list items
            // match case-sensitively on toString, and any other property type throws
            // NotImplementedError. The filter itself is applied by the FilterEntriesEvent handler.
            if (!newText.isNullOrEmpty()) {
                setSearchPanelVisible(false)
                timeline?.eventHub?.publish(FilterEntriesEvent { propertyHolder ->
                    propertyHolder.properties.any { property ->
                        when (property.get()) {
                            is String -> (property.get() as String).contains(newText, true)
                            // dates are matched in their formatted form
                            is Long -> context?.let { context ->
                                DateTimeFormatHelper.formatDateTime(context, property.get() as Long, DateTimeFormatHelper.DateFormatOption.DATE)
                                        .contains(newText, true)
                            } ?: false
                            is List<*> -> (property.get() as List<*>).any { it.toString().contains(newText) }
                            else -> throw NotImplementedError()
                        }
                    }
                })
            } else {
                // Clearing the text opens the panel so presets can be picked, and removes any
                // filter.
                if (!searchPanelVisible)
                    setSearchPanelVisible(true)
                clearSearchFilter()
            }
            return true
        }

        override fun onQueryTextSubmit(query: String): Boolean {
            // Filtering already happened on each text change, so submit only drops focus.
            searchView?.clearFocus()
            return true
        }
    }

    /**
     * Finds the dialog by the tag used when it was shown and gives it the current hub.
     */
    private fun reattachPermissionDialog() {
        val dialog =
            fragmentManager?.findFragmentByTag("ReadContactPermissionDialog")
                    as ReadContactPermissionDialogFragment?
        dialog?.also { timeline?.eventHub?.let { eventHub -> dialog.registerEventHub(eventHub) } }
    }

    /**
     * Collapse trace: setQuery("") reaches onQueryTextChange, which opens the panel and clears the
     * filter; the next step then hides the panel again before SearchModeLeftEvent is published.
     */
    private fun createSearchExpandListener(): MenuItem.OnActionExpandListener {
        return object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                if (item.itemId == R.id.menu_search) {
                    searchExpanded = true
                    timeline?.eventHub?.publish(SearchModeEnteredEvent())
                }
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                if (item.itemId == R.id.menu_search) {
                    searchExpanded = false
                    searchView?.setQuery("", false)
                    setSearchPanelVisible(false)
                    clearSearchFilter()
                    timeline?.eventHub?.publish(SearchModeLeftEvent())
                }
                return true
            }
        }
    }

    /**
     * Gaining focus opens the panel; losing focus leaves it as it is.
     */
    private fun createFocusChangeListener(): View.OnFocusChangeListener {
        return View.OnFocusChangeListener { view, hasFocus ->
            if (!hasFocus)
                return@OnFocusChangeListener
            setSearchPanelVisible(true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // viewCreated must be set before any initTimeline call can get past its guard; binding is
        // made here.
        setHasOptionsMenu(true)
        viewCreated = true
        binding = TimelineBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        // The adapter is detached from the list before the binding is dropped, so no view keeps
        // holding it.
        searchView = null
        adapter = null
        binding!!.timelineRecyclerView.adapter = null
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job stops every coroutine launched from this fragment.
        job.cancel()
    }

    override fun onPause() {
        super.onPause()
        // Events stop reaching this fragment while it is paused.
        unregisterEventHandlers()
    }

    override fun onResume() {
        super.onResume()
        registerEventHandlers()
        // Re-reads the permission and card preference, since both may have changed while paused
        // (for example in the settings screen), then refreshes from cache without a spinner.
        timeline?.active = hasContactPermission()
        timeline?.contactPermissionRequested = PreferencesHelper.isReadContactCardVisible(requireContext())
        refresh(true, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // store expanded entries
        if (entryProvider != null)
            timeline?.configuration?.expandedEntries?.also { array ->
                array.clear()
                array.addAll(
                        entryProvider!!.getItems()
                                .filterIsInstance<ExpandableItemHolder<*>>()
                                .filter { it.isSelected() }
                                .map { it.adapterPosition }
                                .toSet())
            }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun onEntryUpdated(entry: TimelineEntry) {
        // Clearing the recycled view pool keeps old holders from being reused for the changed data
        // before the full notify.
        adapter?.removeEntry(entry)
        binding?.timelineRecyclerView?.recycledViewPool?.clear()
        adapter?.notifyDataSetChanged()
    }

    @SuppressLint("NotifyDataSetChanged")
    private suspend fun updateEntries(updatedEntry: TimelineEntry? = null) {
        // Without a cache the adapter is not ready and nothing happens; entries are read off the
        // main thread, then applied on Main.
        entryProvider ?: return
        val tlEntries = timeline?.getCurrentlyDisplayedEntries() ?: emptyList()
        withContext(Dispatchers.Main) {
            adapter?.replaceEntries(tlEntries)
            if (updatedEntry == null) {
                adapter?.notifyDataSetChanged()
                binding?.swipeRefresh?.setRefreshing(false)
            } else
                adapter?.refreshEntry(updatedEntry)
        }
    }

    /**
     * Each animation lasts 300 ms; the flag is set even when no animation runs, so repeated calls
     * with the same value do nothing.
     */
    fun setSearchPanelVisible(visible: Boolean) {
        if (visible) {
            if (!searchPanelVisible) {
                val searchPanel = binding?.searchPanel
                searchPanel?.animate()?.also {
                    it.translationY(0f)
                        .setDuration(300)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                }
            }
        } else {
            if (searchPanelVisible) {
                val searchPanel = binding?.searchPanel
                searchPanel?.animate()?.also {
                    it.translationY(resources.displayMetrics.heightPixels.toFloat())
                        .setDuration(300)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                }
            }
        }
        searchPanelVisible = visible
    }

    private fun scrollToPosition(position: Int) {
        val recyclerView = binding?.timelineRecyclerView
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager
        val lastVisibleItemPosition = layoutManager?.findLastVisibleItemPosition() ?: return
        // Scrolls only when the expanded row is at or beyond the second-last visible row: with
        // last visible 10, position 9 scrolls and 8 does not. The offset puts the row 30% down,
        // 300 px in a 1000 px list.
        if (lastVisibleItemPosition - 1 <= position)
            binding?.timelineRecyclerView?.let {
                layoutManager.scrollToPositionWithOffset(position, (it.height * 0.3).toInt())
            }
    }
}
