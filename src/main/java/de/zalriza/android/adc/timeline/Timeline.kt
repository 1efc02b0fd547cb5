/*
 * Builds the ordered row list for the timeline from the entries a repository supplies. refresh
 * runs on the Default dispatcher: it loads entries, drops old ones, pulls out selected entries,
 * filters and sorts the rest, and groups them by the configured key. Under a mutex it then
 * rebuilds the rows, with DateEntry headers, an optional permission message and a trailing
 * LoadingEntry. After that it publishes OptionalEntryEvent. Once a Handler is available, an
 * EventHub is created a single time, and each DeleteEntryEvent sends its entry to the repository
 * and triggers a cache-only refresh.
 */
package de.zalriza.android.adc.timeline

import android.os.Handler
import de.zalriza.android.adc.timeline.Timeline2 as TimelineRepository
import de.zalriza.android.adc.timeline.fragment.TimelineFragment
import app.timeline.entry.AppMessageEntry
import app.timeline.entry.CallEntry2
import app.timeline.entry.DateEntry
import app.timeline.entry.LoadingEntry
import app.timeline.entry.TimelineEntry
import app.timeline.events.DeleteEntryEvent
import app.timeline.events.OptionalEntryEvent
import java.util.Calendar
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import app.logging.AppLogger
import welvinex.OuiLookupProvider
import welvinex.OuiRegistry

class Timeline(
    handler: Handler?,
    val configuration: Configuration,
    private val repository: TimelineRepository,
    timelineHandler: OuiLookupProvider
) {

    var suspended = false
    var active = true
    var contactPermissionRequested = false

    /**
     * Serialises the rebuild in refresh with the snapshot in getCurrentlyDisplayedEntries, so a
     * reader never sees a half-built list.
     */
    private val mutex = Mutex()

    private val entries: ArrayList<TimelineEntry> = ArrayList()

    val displayedEntries: ArrayList<TimelineEntry> = ArrayList()

    var hasHiddenEntries: Boolean = false
        private set

    var eventHub: EventHub? = null
        private set

    val player: TimelinePlayer = repository.player

    /**
     * Assigning a handler retries hub creation. A hub exists only once, so replacing a non-null
     * handler keeps the first hub.
     */
    var handler: Handler? = handler
        set(value) {
            field = value
            initEventHub()
        }

    init {
        OuiRegistry.setProvider(timelineHandler.oUiLookup)
        initEventHub()
    }

    fun createFragment(): TimelineFragment {
        val fragment = TimelineFragment()
        fragment.timeline = this
        return fragment
    }

    /**
     * Called right after entries is cleared, so the message row starts at index 0. Later groups
     * with a selected entry are inserted before it.
     */
    private fun addContactPermissionEntry() {
        if (contactPermissionRequested && !active && !suspended) {
            entries.add(
                AppMessageEntry(
                    headerImageRes = FtpClient.contactPermissionImage,
                    titleRes = configuration.titleResId,
                    messageRes = FtpClient.contactPermissionMessage,
                    primaryActionName = FtpClient.contactPermissionButton,
                    secondaryActionName = null,
                    tag = CONTACT_PERMISSION_ENTRY_TAG
                )
            )
        }
    }

    private fun initEventHub() {
        handler?.let {
            if (eventHub == null) {
                eventHub = EventHub(it).also { eventhub ->
                    eventhub.subscribe(EventHandler<DeleteEntryEvent>(typeToken = EventTypeToken().typeArgument) {
                        repository.setEntries(listOf(it.entry))
                        // The refresh is launched without being awaited, so the handler returns
                        // before the list is rebuilt.
                        GlobalScope.launch {
                            refresh(true)
                        }
                    })
                }
            }
        }
    }

    private fun shouldHideEntries(): Boolean = suspended || !configuration.hideOldEntries

    /**
     * Returns a copy taken under the lock, so callers can iterate it while a refresh runs.
     */
    suspend fun getCurrentlyDisplayedEntries(): List<TimelineEntry> =
        mutex.withLock { entries.toList() }

    suspend fun refresh(cacheOnly: Boolean) = withContext(Dispatchers.Default) {
        val cachedEntries = repository.getEntries(cacheOnly)

        // The cutoff is the current epoch millis minus maxAgeMillis.
        val ageLimit =
            Calendar.getInstance(TimeZone.getDefault()).time.time - configuration.maxAgeMillis

        // The age cut applies only when the timeline is not suspended and hideOldEntries is true.
        // Otherwise every cached entry passes.
        val filtered =
            if (shouldHideEntries()) cachedEntries else cachedEntries.filter { it.timestamp >= ageLimit }

        // While suspended this is empty, so selected entries then stay in the normal groups.
        val highlighted =
            cachedEntries.filter { !suspended && it.isSelected }

        val allMatching = (filtered - highlighted.toSet()).filter { configuration.entryFilter.invoke(it) }

        // Entries are ordered by entryType ordinal, then by sortKey. After reversed(), higher
        // ordinals come first, and within a type the larger keys come first.
        val comparator = compareBy<TimelineEntry> { it.entryType.ordinal }
            .thenComparing { a, b ->
                configuration.sortKey.invoke(a).compareTo(configuration.sortKey.invoke(b))
            }

        val sorted = allMatching.sortedWith(comparator).reversed()
        // Each selected entry forms its own group, keyed by its hash code
        val expandedEntries = highlighted.groupBy { entry -> entry.hashCode() }
        val map = expandedEntries.toMutableMap()
        mutex.withLock {
            try {
                // groupBy keeps the sorted order inside each group. If the key function throws,
                // only the selected-entry groups remain in map.
                val grouped = sorted.groupBy { entry -> configuration.groupKeyFunction(entry) }
                map.putAll(grouped)
            } catch (ex: Exception) {
                AppLogger.instance.error("Timeline", "Failed to group entries: ${ex.message}")
            }

            // True when the age cut removed at least one entry.
            hasHiddenEntries = filtered.size < cachedEntries.size

            displayedEntries.clear()

            // displayedEntries receives every cached entry, before any age cut or filter.
            displayedEntries.addAll(cachedEntries)

            displayedEntries.forEach {
                if (it is CallEntry2) {
                    it.isHandled = active
                }
            }

            this@Timeline.entries.clear()

            addContactPermissionEntry()

            // Keys are visited from highest to lowest. With the default day key, the newest day
            // comes first.
            for (key in map.keys.sortedDescending()) {

                val entries = map.getValue(key)

                val selectedEntry = entries.firstOrNull { it.isSelected }

                // A group that is one selected entry gets no header. A group of three unselected
                // entries gets one.
                if (entries.size > 1 || selectedEntry == null) {
                    this@Timeline.entries.add(DateEntry(configuration.labelFormatter(key, entries.first().timestamp)))
                }

                // Groups containing a selected entry are inserted at the front rather than
                // appended, so they appear above the rows built so far.
                if (selectedEntry != null) {
                    this@Timeline.entries.addAll(0, entries)
                } else {
                    this@Timeline.entries.addAll(entries)
                }
            }

            // A LoadingEntry is appended only when the age cut was active and removed something.
            if (!shouldHideEntries() && hasHiddenEntries) {
                this@Timeline.entries.add(LoadingEntry())
            }
        }

        // Published after the lock is released, once the rebuilt list is in place.
        eventHub?.publish(OptionalEntryEvent())
    }

    companion object {

        private const val CONTACT_PERMISSION_ENTRY_TAG = "CONTACT_PERMISSION_TAG"
    }
}
