/*
 * Routes clicks and actions on timeline entries to Android intents, dialogs, wizards and
 * repository calls. The constructor builds one EventHandler per event type, pairs each type token
 * from a TypeReference subclass with a lambda that calls a private on* method, and subscribes
 * every handler to the timeline's event hub. Block and unblock requests run as coroutines on the
 * shared scope, which uses the Main dispatcher by default. Several other actions refresh the
 * timeline synchronously with runBlocking. dispose() unsubscribes the same handler instances and
 * cancels the scope, so block and unblock events are not processed after it.
 */
package de.zalriza.android.one.timeline

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import androidx.lifecycle.coroutineScope
import app.product.ProductStringHelper
import app.timeline.entry.BoxMessageEntry
import app.timeline.entry.FaxEntry
import app.timeline.entry.PlaceholderEntry
import app.timeline.events.AddContactEvent
import app.timeline.events.AllowReadContactPermissionEvent
import app.timeline.events.AppMessageClickedEvent
import app.timeline.events.BlockNumberEvent
import app.timeline.events.CallContactEvent
import app.timeline.events.DeleteEntryEvent
import app.timeline.events.EnableRemoteUsageEvent
import app.timeline.events.EntryEvent
import app.timeline.events.OpenNasFolderEvent
import app.timeline.events.OpenNetworkDeviceEvent
import app.timeline.events.OpenSmartHomeEvent
import app.timeline.events.OpenWebUiEvent
import app.timeline.events.ShowContactEvent
import app.timeline.events.ShowFaxEvent
import app.timeline.events.StartFritzOsUpdateEvent
import app.timeline.events.UnblockNumberEvent
import app.timeline.events.UnknownEntryEvent
import app.ui.resourceids.ResourceIdTables
import analytics.AnalyticsHelper
import de.zalriza.android.adc.timeline.EventHandler
import de.zalriza.android.adc.timeline.Timeline
import de.zalriza.android.adc.timeline.TypeReference
import de.zalriza.android.adc.timeline.fragment.TimelineFragment
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.Toasts as ToastHelper
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.branolia.core.ui.navigation.RouteToNasScreen
import de.zalriza.android.one.R
import de.zalriza.android.one.activities.MainActivity
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.utils.ContactSync
import de.zalriza.android.one.utils.TimelineHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.Dispatchers as d0_2
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * The context and fragment are captured only by the handler lambdas and are not kept as
 * properties. The default scope is created per instance and cancelled in dispose, so a scope
 * passed in by a caller is cancelled there as well.
 */
internal class TimelineEventHandler constructor(
    context: Context,
    private val timeline: Timeline,
    fragment: TimelineFragment,
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository(),
    private val scope: CoroutineScope = CoroutineScope(d0_2.Main)
) {

    /**
     * Keeps the exact instances that were subscribed, because dispose must hand those same objects
     * back to unsubscribe.
     */
    private val handlers = mutableListOf<EventHandler<*>>()

    /**
     * Each subclass fixes one event type as its generic argument so that typeArgument can read it
     * at runtime. The class names do not always describe the event they bind; for example,
     * ContactEventHandler binds OpenSmartHomeEvent. Go by the type argument when you add or change
     * a binding.
     */
    class CreateContactEventHandler: TypeReference<AddContactEvent>()
    class DialPartnerEventHandler: TypeReference<CallContactEvent>()
    class RevokeMessageEventHandler: TypeReference<EnableRemoteUsageEvent>()
    class NasScreenEventHandler: TypeReference<OpenNasFolderEvent>()
    class HomeNetworkEventHandler: TypeReference<OpenNetworkDeviceEvent>()
    class ContactEventHandler: TypeReference<OpenSmartHomeEvent>()
    /**
     * Binds the base EntryEvent type, and its lambda calls onNoOp, which does nothing.
     */
    class NoOpEventHandler: TypeReference<EntryEvent>()
    class ViewContactEventHandler: TypeReference<ShowContactEvent>()
    class DialEventHandler: TypeReference<BlockNumberEvent>()
    class BoxMessageEventHandler: TypeReference<UnblockNumberEvent>()
    class BoxUpdateEventHandler: TypeReference<ShowFaxEvent>()
    class BoxUpdateClickEventHandler: TypeReference<StartFritzOsUpdateEvent>()
    class TagEventHandler: TypeReference<AppMessageClickedEvent>()
    class OpenWebUiEventHandler: TypeReference<OpenWebUiEvent>()
    class ReadContactPermissionEventHandler: TypeReference<AllowReadContactPermissionEvent>()
    class BoxMigrationSuccessEventHandler: TypeReference<UnknownEntryEvent>()
    class DeleteEntryEventHandler: TypeReference<DeleteEntryEvent>()

    companion object {
        private val TAG = TimelineEventHandler::class.java.simpleName
    }

    init {

        // The `!!` throws a NullPointerException during construction if the timeline has no event
        // hub, so the hub must exist before this object is created.
        val eventHub = timeline.eventHub!!

        handlers.add(
            EventHandler(
                typeToken = CreateContactEventHandler().typeArgument,
                handle = { e: AddContactEvent -> onCreateContact(fragment, context, e) }))

        handlers.add(
            EventHandler(
                typeToken = DialPartnerEventHandler().typeArgument,
                handle = { e: CallContactEvent -> onDialPartner(fragment, e) }))

        handlers.add(
            EventHandler(
                typeToken = RevokeMessageEventHandler().typeArgument,
                handle = { e: EnableRemoteUsageEvent -> onEnableRemoteUsage(fragment, e) }))

        handlers.add(
            EventHandler(
                typeToken = NasScreenEventHandler().typeArgument,
                handle = { e: OpenNasFolderEvent -> onOpenNasFolder(fragment, e) }))

        handlers.add(
            EventHandler(
                typeToken = HomeNetworkEventHandler().typeArgument,
                handle = { e: OpenNetworkDeviceEvent -> onOpenHomeNetwork(fragment, e) }))

        handlers.add(
            EventHandler(
                typeToken = ContactEventHandler().typeArgument,
                handle = { e: OpenSmartHomeEvent -> onOpenSmartHome(fragment, e) }))

        handlers.add(
            EventHandler(
                typeToken = NoOpEventHandler().typeArgument,
                handle = { e: EntryEvent -> onNoOp(e) }))

        handlers.add(
            EventHandler(
                typeToken = ViewContactEventHandler().typeArgument,
                handle = { e: ShowContactEvent -> onViewContact(fragment, e) }))

        handlers.add(
            EventHandler(
                typeToken = DialEventHandler().typeArgument,
                handle = { e: BlockNumberEvent -> onBlockNumber(fragment, e) }))


        handlers.add(
            EventHandler(
                typeToken = BoxMessageEventHandler().typeArgument,
                handle = { e: UnblockNumberEvent -> onUnblockNumber(fragment, e) }))


        handlers.add(
            EventHandler(
                typeToken = BoxUpdateEventHandler().typeArgument,
                handle = { e: ShowFaxEvent -> onShowFax(fragment, e) }))


        handlers.add(
            EventHandler(
                typeToken = BoxUpdateClickEventHandler().typeArgument,
                handle = { e: StartFritzOsUpdateEvent -> onStartFritzOsUpdate(context, fragment, e) }))

        handlers.add(
            EventHandler(
                typeToken = TagEventHandler().typeArgument,
                handle = { e: AppMessageClickedEvent -> onAppMessageClicked(fragment, e) }))

        handlers.add(
            EventHandler(
                typeToken = OpenWebUiEventHandler().typeArgument,
                handle = { e: OpenWebUiEvent -> onOpenWebUi(context, e) }))

        handlers.add(
            EventHandler(
                typeToken = ReadContactPermissionEventHandler().typeArgument,
                handle = { e: AllowReadContactPermissionEvent -> onAllowReadContactPermission(e) }))

        handlers.add(
            EventHandler(
                typeToken = BoxMigrationSuccessEventHandler().typeArgument,
                handle = { e: UnknownEntryEvent -> onUnknownEntry(e) }))

        handlers.add(
            EventHandler(
                typeToken = DeleteEntryEventHandler().typeArgument,
                handle = { e: DeleteEntryEvent -> onDeleteEntry(fragment, e) }))

        // Subscription starts only after every handler is in the list, in the order they were
        // added.
        for (handler in handlers) {
            eventHub.subscribe(handler)
        }
    }

    // region Event Handlers

    private fun onDeleteEntry(fragment: TimelineFragment, e: DeleteEntryEvent) {
        // BoxMessageEntry opens a revoke dialog keyed by the entry's event id. PlaceholderEntry
        // turns off the phone numbers card for the current box and then rebuilds the timeline. Any
        // other entry type is only logged.
        val entry = e.entry
        when (entry) {
            is BoxMessageEntry -> {
                val dialogFragment = RevokeMessageDialogFragment.newInstance(entry.eventId)
                dialogFragment.show(fragment.childFragmentManager, "RevokeMessageDialogFragment")
            }

            is PlaceholderEntry -> {
                // Throws if there is no current box or if its label is null.
                val currentBoxLabel = telbeViaRepository.getCurrent()?.label!!
                PreferenceHelper.setPhonenumbersCardAvailableForMac(currentBoxLabel, false)
                // Blocks the calling thread until the refresh finishes, so the preference change
                // is applied before this handler returns.
                runBlocking {
                    timeline.refresh(true)
                }
            }

            else -> Logger.debug(TAG, "No handling of DeleteEntryEvent for $e")
        }
    }

    private fun onDialPartner(fragment: TimelineFragment, e: CallContactEvent) {
        // An empty number produces only a warning, and no dialer is opened.
        if (e.entry.partnerNumber.isNotEmpty()) {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + e.entry.partnerNumber)
            // The context is null when the fragment is detached. In that case, or when
            // resolveActivity finds no activity for ACTION_DIAL, nothing happens.
            fragment.context?.let { fc ->
                if (intent.resolveActivity(fc.packageManager) != null) {
                    fc.startActivity(intent)
                }
            }
        } else {
            Logger.warning("TimelineFragment partner number empty")
        }
    }
    private fun onEnableRemoteUsage(fragment: TimelineFragment, e: EnableRemoteUsageEvent) {
        // requireContext throws if the fragment is no longer attached to a context.
        EnableRemoteUsageWizard(fragment.requireContext(), fragment).start()

    }
    /**
     * The cast requires the fragment to be hosted by MainActivity. A null context or any other
     * host makes the cast throw. The route is built with false and the entry's upload folder.
     */
    private fun onOpenNasFolder(fragment: TimelineFragment, e: OpenNasFolderEvent) {
        (fragment.context as MainActivity).timelineViewModel
            .autoNavigateToRoute(RouteToNasScreen(false, e.entry.uploadFolder))
    }

    private fun onOpenHomeNetwork(fragment: TimelineFragment, e: OpenNetworkDeviceEvent) {
        // Shares the intent-building helper with the PRIMARY app-message action.
        openHomeNetwork(fragment.context)
    }

    private fun onOpenSmartHome(fragment: TimelineFragment, e: OpenSmartHomeEvent) {
        // Opens the link first and then records the analytics event.
        SmartHomeLinkHelper.openSmartHomeLink(fragment.requireContext())
        AnalyticsHelper.logEvent("sh_app_open_from_timeline")
    }

    private fun onNoOp(e: EntryEvent) {}

    private fun onViewContact(fragment: TimelineFragment, e: ShowContactEvent) {
        // If no contact matches the number, the id falls back to -1. The view URI then ends in
        // "/-1".
        val contact = ContactSync.findContact(e.entry.partnerNumber)
        val id = contact?.id ?: -1L
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, id.toString())
        intent.data = uri

        // Starts the activity only when the fragment still has a context.
        fragment.context?.let {
            it.startActivity(intent)
        }
    }

    private fun onCreateContact(
        fragment: TimelineFragment,
        context: Context,
        e: AddContactEvent,
    ) {
        // Asks the contacts app to insert a new contact or edit an existing one, with the
        // partner's name and number prefilled.
        val intent = Intent(Intent.ACTION_INSERT_OR_EDIT)
        intent.type = ContactsContract.Contacts.CONTENT_ITEM_TYPE
        intent.putExtra(ContactsContract.Intents.Insert.NAME, e.entry.partnerNumberName)
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, e.entry.partnerNumber)

        // Fax entries mark the number as a home fax. Every other entry type leaves the phone type
        // for the contacts app to choose.
        if (e.entry is FaxEntry) {
            intent.putExtra(
                ContactsContract.Intents.Insert.PHONE_TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME
            )
        }

        // A missing contacts app causes an ActivityNotFoundException, which is shown as a toast
        // through the constructor's context. The catch variable shadows the event parameter inside
        // this block.
        try {
            fragment.context?.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            ToastHelper.showToast(context, R.string.contact_create_error)
        }
    }

    private fun onBlockNumber(fragment: TimelineFragment, e: BlockNumberEvent) {
        // Runs on the shared scope, and `!!` throws inside the coroutine if no box is current.
        // After dispose has cancelled the scope, the launch does not execute.
        scope.launch {
            val boxLabel = telbeViaRepository.getCurrent()!!.label
            TimelineHelper.blockNumber(boxLabel, e.entry.partnerNumber, fragment, timeline)
        }
    }

    private fun onUnblockNumber(fragment: TimelineFragment, e: UnblockNumberEvent) {
        // Mirrors onBlockNumber: it needs a current box and runs on the same cancellable scope.
        scope.launch {
            val boxLabel = telbeViaRepository.getCurrent()!!.label
            TimelineHelper.unblockNumber(boxLabel, e.entry.partnerNumber, fragment, timeline)
        }
    }

    private fun onShowFax(fragment: TimelineFragment, e: ShowFaxEvent) {
        // The exporter's scope combines the fragment lifecycle's coroutine context with the IO
        // dispatcher. Its work therefore runs off the main thread and shares the lifecycle's job.
        FaxPdfExporter(
            e.entry,
            fragment.requireContext(),
            CoroutineScope(fragment.lifecycle.coroutineScope.coroutineContext.plus(
                d0_2.IO
            ))
        ).download()
    }

    private fun onStartFritzOsUpdate(context: Context, fragment: TimelineFragment, e: StartFritzOsUpdateEvent) {
        // Returns silently when no box is current.
        val box = telbeViaRepository.getCurrent() ?: return
        // Away from home, only a toast chosen by product type is shown. At home the update
        // wizard starts.
        if (RepositoryProvider.getConnectivityHandler().isRemote(box.label)) {
            // The current MAC is read only for the remote case, and it is used when the box has no
            // model. A null ddnsEnabled value counts as false.
            val mac = telbeViaRepository.getCurrentMac()
            ToastHelper.showToast(context, ProductStringHelper.selectByProductType(ResourceIdTables.outlineIds, box.model ?: mac, box.ddnsEnabled ?: false))
        } else {
            Logger.debug(TAG, "click BoxUpdate")
            // The wizard gets the constructor's context rather than the fragment's.
            TelbeViaUpdateWizard(context, box, fragment, e.entry).start()
        }
    }

    private fun onAppMessageClicked(fragment: TimelineFragment, e: AppMessageClickedEvent) {
        // Only this one tag triggers an action; every other tag is ignored.
        when (e.tag) {
            "EVENT_TAG_NEW_HOMENETWORK_VIEW" -> {
                handleAppMessageAction(e, fragment)
            }
            else -> {
            }
        }
    }

    private fun onOpenWebUi(context: Context, e: OpenWebUiEvent) {
        Logger.debug(TAG, "OpenWebUiEvent")
        (context as? MainActivity)?.checkConnectivityAndLogin()
    }

    private fun onAllowReadContactPermission(e: AllowReadContactPermissionEvent) {
        // Only logs the event.
        Logger.info(TAG, "AllowReadContactPermissionEvent")
    }

    private fun onUnknownEntry(e: UnknownEntryEvent) {
        // Clicks on unknown entries are routed to the box migration success handling.
        onBoxMigrationSuccessEntryClicked()
    }


    // endregion

    // region Helper

    private fun hideNewHomeNetworkViewCard() {
        // Stores the flag and then rebuilds the timeline synchronously so the rebuilt entries
        // reflect it.
        PreferenceHelper.setNewMesh2Homenetwork(true)
        runBlocking {
            timeline.refresh(true)
        }
    }

    /**
     * Does nothing when no box is current.
     */
    private fun onBoxMigrationSuccessEntryClicked() {
        val box = telbeViaRepository.getCurrent() ?: return
        // Clears the box's root credentials on the object before it is removed from the
        // repository.
        box.rootCredentials = null
        // Removal and refresh run in this order on a blocked thread. The refresh therefore starts
        // only after the repository no longer holds the box.
        runBlocking {
            telbeViaRepository.remove(box)
            timeline.refresh(true)
        }
    }

    private fun handleAppMessageAction(e: AppMessageClickedEvent, fragment: TimelineFragment) {
        // PRIMARY opens the home network view and then hides the card. SECONDARY only hides the
        // card.
        when (e.action) {
            AppMessageClickedEvent.AppMessageAction.PRIMARY -> {
                openHomeNetwork(fragment.context)
                hideNewHomeNetworkViewCard()
            }
            AppMessageClickedEvent.AppMessageAction.SECONDARY -> {
                hideNewHomeNetworkViewCard()
            }
        }
    }

    private fun openHomeNetwork(context: Context?) {
        // Builds an explicit intent to MainActivity, and the extra tells that activity which view
        // to show.
        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("extra_action", "action_show_homenetwork")
        context?.startActivity(intent)
    }

    // endregion

    fun dispose() {
        // The `?.` skips unsubscribing when the hub has become null.
        for (handler in handlers) {
            timeline.eventHub?.unsubscribe(handler)
        }
        // Cancels any block or unblock coroutines still pending. A cancelled scope cannot start
        // new ones, so this instance should not be reused afterwards.
        scope.cancel()
    }
}
