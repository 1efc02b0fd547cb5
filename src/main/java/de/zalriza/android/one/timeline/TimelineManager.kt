package de.zalriza.android.one.timeline

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.activity.ComponentActivity
import app.product.type.ProductType
import app.timeline.entry.TimelineEntry
import app.timeline.entry.WelcomeEntry
import app.zaltetia.BoxConnectionMonitor
import dataloader.TimelineLoaderManager
import de.zalriza.android.adc.timeline.Configuration
import de.zalriza.android.adc.timeline.Timeline
import de.zalriza.android.adc.timeline.Timeline2
import de.zalriza.android.adc.timeline.TimelinePlayer
import de.zalriza.android.adc.timeline.fragment.TimelineFragment
import de.zalriza.android.branolia.core.domain.events.EmptyEvent
import de.zalriza.android.branolia.core.domain.events.EventBusHolder
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.repository.RepositoryProvider
import java.lang.ref.WeakReference
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import org.greenrobot.eventbus.Subscribe
import mac.vendor.OuiLookup as VendorOuis
import welvinex.OuiLookup
import welvinex.OuiLookupProvider

/**
 * Joins the timeline (Timeline and its TimelineFragment) to the current box: the entries come
 * from its loaders (TimelineLoaderManager: the cache, or the box), voice messages are played
 * through MediaPlaybackController, and TimelineEventHandler answers the entries' actions while
 * the fragment is resumed. Built by [TimelineManagerBuilder] for the main screen's timeline tab.
 */
class TimelineManager internal constructor(
    activity: ComponentActivity,
    configuration: Configuration,
    private val macA: String?,
    private val onDispose: () -> Unit,
    private val boxMonitor: BoxConnectionMonitor = BoxConnectionMonitor.getInstance()
) {
    private val context: Context = activity.applicationContext
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Entries the user hid (the timeline hands them back on delete); left out of every load. */
    private val hiddenEntries: MutableSet<TimelineEntry> = Collections.synchronizedSet(HashSet())

    private val repository = object : Timeline2 {
        override fun getEntries(cacheOnly: Boolean): List<TimelineEntry> {
            val box = RepositoryProvider.getTelbeViaRepository().getCurrent() ?: return emptyList()
            val entries = TimelineLoaderManager(boxMonitor, loadListener).loadTimeline(context, cacheOnly)
            return (entries + welcomeEntries(box)).filterNot { it in hiddenEntries }
        }

        override fun setEntries(entries: List<TimelineEntry>) {
            hiddenEntries += entries
        }

        override val player: TimelinePlayer = MediaPlaybackController(WeakReference(context), scope)
    }

    /**
     * The welcome card (`welcome_card_hidden`, `welcome_card_created`; clearing the app's data
     * resets both): unless hidden, it stands at the day it was first shown, with the box's remote
     * access.
     */
    private fun welcomeEntries(box: TelbeVia): List<TimelineEntry> {
        if (PreferenceHelper.isWelcomeCardHidden()) return emptyList()
        val created = PreferenceHelper.getWelcomeCardCreated(-1).takeIf { it >= 0 }
            ?: System.currentTimeMillis().also(PreferenceHelper::setWelcomeCardCreated)
        return listOf(WelcomeEntry(box.isRemoteAccessEnabled, box.remoteAccess?.isActive == true).apply { timestamp = created })
    }

    private val loadListener = object : TimelineLoaderManager.Listener {
        override fun onError(exception: Exception?) {
            Logger.error(TAG, "Loading the timeline of ${macA ?: "the current box"} failed", exception)
        }

        override fun onLoaded(timelineEntries: List<TimelineEntry>) = Unit
        override fun onProgress(timelineEntries: List<TimelineEntry>?) = Unit
        override fun onCached(cachedData: List<TimelineEntry>?) = Unit
    }

    val timeline = Timeline(Handler(Looper.getMainLooper()), configuration, repository, VendorLookup)

    val fragment: TimelineFragment = timeline.createFragment()

    val timelineFragment: TimelineFragment?
        get() = fragment

    init {
        fragment.lifecycle.addObserver(TimelineFragmentObserver(fragment, this))
    }

    /** Answers the entries' actions while the fragment is resumed. */
    private var eventHandler: TimelineEventHandler? = null

    fun onResume() {
        eventHandler?.dispose()
        eventHandler = TimelineEventHandler(fragment.requireContext(), timeline, fragment)
        if (!EventBusHolder.eventBus.isRegistered(this)) EventBusHolder.eventBus.register(this)
    }

    fun onPause() {
        eventHandler?.dispose()
        eventHandler = null
        EventBusHolder.eventBus.unregister(this)
    }

    /** A push handler stored a call, message or event: the shown tab reads it again from the cache. */
    @Subscribe
    fun onEvent(event: EmptyEvent) {
        fragment.refresh(true, false)
    }

    fun onDestroy() {
        onPause()
        scope.cancel()
        onDispose()
    }

    /** The box maker's devices in the timeline: by the OUI of their MAC address or their model. */
    private object VendorLookup : OuiLookupProvider {
        override val oUiLookup = object : OuiLookup {
            override fun matchesMacAddress(macAddress: String?): Boolean =
                macAddress != null && VendorOuis.lookupVendor(macAddress) != VendorOuis.NoMatch

            override fun matchesModelName(modelName: String): Boolean =
                ProductType.fromModelName(modelName, false, null) != ProductType.UNKNOWN
        }
    }

    companion object {
        private const val TAG = "TimelineManager"
    }
}
