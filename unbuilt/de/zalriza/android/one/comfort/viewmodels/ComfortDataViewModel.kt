/*
 * Combines answering-machine entries, call forwardings and Wi-Fi adapters from the box into one
 * sectioned list of item view models that a screen observes, along with the refresh state, errors,
 * WPS events and Wi-Fi toggle events. Each load creates or refreshes a LiveData source whose
 * completion callback sets a "finished" flag and reports any error. Observers registered by init
 * turn each new list into a section view model and then call notifyUpdate, which rebuilds and
 * posts the combined list. A coroutine on the main thread reloads the two telephony lists every 10
 * seconds. One instance is kept in the companion object and handed out by getOrCreate.
 */
package de.zalriza.android.one.comfort.viewmodels

import android.annotation.SuppressLint
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModel
import android.support.annotation.VisibleForTesting
import de.zalriza.android.branolia2.R
import de.zalriza.android.one.comfort.livedata.CallForwardingsLiveData
import de.zalriza.android.one.comfort.livedata.LiveEvent
import de.zalriza.android.one.comfort.livedata.TamListLiveData
import de.zalriza.android.one.comfort.livedata.WifiAdaptersLiveData
import de.zalriza.android.one.comfort.models.CallForwarding
import de.zalriza.android.one.comfort.models.Tam
import de.zalriza.android.one.comfort.models.ToggleAdaptersEvent
import de.zalriza.android.one.comfort.models.WifiAdapter
import de.zalriza.android.one.comfort.models.WpsInfoEvent
import de.zalriza.android.one.comfort.viewmodels.callforward.CallForwardingComfortViewModel
import de.zalriza.android.one.comfort.viewmodels.callforward.CallForwardingListItemViewModel
import de.zalriza.android.one.comfort.viewmodels.interfaces.Layoutable
import de.zalriza.android.one.comfort.viewmodels.tam.TamComfortViewModel
import de.zalriza.android.one.comfort.viewmodels.tam.TamListItemViewModel
import de.zalriza.android.one.comfort.viewmodels.wifi.WifiAdapterListItemViewModel
import de.zalriza.android.one.comfort.viewmodels.wifi.WifiComfortViewModel
import de.zalriza.android.one.communication.BoxCommunicator
import de.zalriza.android.one.utils.RemoteController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * boxCommunicator supplies both the data sources and the current box, and remoteController decides
 * whether the box's remote accessibility has to be checked at all.
 */
class ComfortDataViewModel(private val boxCommunicator: BoxCommunicator,
                           private val remoteController: RemoteController) : ViewModel() {

    /**
     * Each loading flag is true while no load for that list is running: the matching load method
     * sets it to false, and the source's completion callback sets it back to true; the poll loop
     * and updateProgressVisibility read these flags.
     */
    @VisibleForTesting
    var isTamLoadingFinished = true
    @VisibleForTesting
    var isCallForwardingLoadingFinished = true

    private val isRefreshing : MutableLiveData<Boolean> = MutableLiveData<Boolean>().also { it.value = false }
    @VisibleForTesting
    var isWifiAdapterLoadingFinished = true

    private val wpsEvent : LiveEvent<WpsInfoEvent> = LiveEvent()
    private val wifiToggleEvent : LiveEvent<ToggleAdaptersEvent> = LiveEvent(false)

    /**
     * These sources are created by the first load, so reading them earlier throws
     * UninitializedPropertyAccessException; updateViewModel and the poll methods check
     * isInitialized first.
     */
    @VisibleForTesting
    lateinit var tamListLiveData: TamListLiveData
    @VisibleForTesting
    lateinit var callForwardingsLiveData : CallForwardingsLiveData
    /**
     * The section view models stay null until their observer receives the first list, and
     * notifyUpdate leaves out any that are still null.
     */
    private var tamViewModel : TamComfortViewModel? = null
    private var callForwardingViewModel : CallForwardingComfortViewModel? = null
    private lateinit var wifiAdapterLiveData : WifiAdaptersLiveData
    private var wifiViewModel : WifiComfortViewModel? = null


    private val comfortDataListItemsLiveData : MutableLiveData<List<Layoutable>> = MutableLiveData<List<Layoutable>>().also { it.value = emptyList() }
    /**
     * Computed once here from the current connection; afterwards only onRefresh changes it, which
     * makes the isEnabled observer rebuild the telephony items.
     */
    private val isEnabled : MutableLiveData<Boolean> = MutableLiveData<Boolean>().also { it.value = isTelbeViaAccessible() }
    private val exception : LiveEvent<Throwable> = LiveEvent()

    private val onRefreshStateChanged : LiveData<Boolean> = isRefreshing
    private val onExceptionIsThrown : LiveEvent<Throwable> = exception

    /**
     * Both the poll loop and the flag updates it makes run on the main thread; onCleared cancels
     * the job but not this scope.
     */
    private var scopeMain = CoroutineScope(Dispatchers.Main)
    private var job: Job? = null


    /**
     * tamObserver doubles as the "already registered" marker in registerObserver, and onCleared
     * expects all four observers to be initialized.
     */
    private lateinit var tamObserver:Observer<List<Tam>>
    private lateinit var callForwardingObserver:Observer<List<CallForwarding>>
    private lateinit var isEnabledObserver:Observer<Boolean>
    private lateinit var wifiAdapterObserver:Observer<List<WifiAdapter>>

    fun getWifiToggleEvent() : LiveEvent<ToggleAdaptersEvent> {
        return wifiToggleEvent
    }

    fun setWifiViewModel(viewModel: WifiComfortViewModel?) {
        wifiViewModel = viewModel
    }

    fun getTamViewModel() : TamComfortViewModel? {
        return tamViewModel
    }

    fun getWifiViewModel() : WifiComfortViewModel? {
        return wifiViewModel
    }

    fun getCallForwardingViewModel() : CallForwardingComfortViewModel? {
        return callForwardingViewModel
    }

    fun getOnRefreshStateChanged() : LiveData<Boolean> {
        return onRefreshStateChanged
    }

    fun getOnExceptionIsThrown() : LiveEvent<Throwable> {
        return onExceptionIsThrown
    }

    fun getWpsEvent() : LiveEvent<WpsInfoEvent> {
        return wpsEvent
    }

    /**
     * Returns the mutable instance, so callers can also write to the list.
     */
    fun getComfortDataListItemsLiveData() : MutableLiveData<List<Layoutable>> {
        return comfortDataListItemsLiveData
    }

    /**
     * With access it marks the screen enabled and starts all three loads without cache; without
     * access it only disables, and no load starts. Because LiveData keeps only the last value
     * posted before the main thread dispatches, the closing updateProgressVisibility decides the
     * refresh state.
     */
    fun onRefresh() {
        if (isTelbeViaAccessible()) {
            isEnabled.postValue(true)
            isRefreshing.postValue(true)
            loadTamList(false)
            loadCallForwardingList(false)
            loadWifiAdapters()
        } else {
            isEnabled.postValue(false)
        }
        updateProgressVisibility()
    }

    /**
     * Over a local connection access is always granted; over a remote connection it depends on the
     * current box, and with no current box the result is false.
     */
    private fun isTelbeViaAccessible() : Boolean {
        if (remoteController.isRemoteConnection()) {
            boxCommunicator.getCurrentTelbeVia()?.let {
                return it.isRemoteAccessible()
            }
        } else {
            return true
        }
        return false
    }

    /**
     * Removes the forever-observers so the sources stop calling into this instance; this requires
     * that init has registered them, otherwise the lateinit access throws.
     */
    override fun onCleared() {
        job?.cancel()
        tamListLiveData.removeObserver(tamObserver)
        callForwardingsLiveData.removeObserver(callForwardingObserver)
        isEnabled.removeObserver(isEnabledObserver)
        wifiAdapterLiveData.removeObserver(wifiAdapterObserver)
        super.onCleared()
    }

    @VisibleForTesting
    fun updateProgressVisibility() {
        isRefreshing.postValue(!isTamLoadingFinished || !isCallForwardingLoadingFinished || !isWifiAdapterLoadingFinished)

    }

    @VisibleForTesting
    fun loadTamList(withCache: Boolean) {
        isTamLoadingFinished = false
        updateProgressVisibility()
        pollTamList(withCache)
    }

    @VisibleForTesting
    fun loadCallForwardingList(withCache: Boolean) {
        isCallForwardingLoadingFinished = false
        updateProgressVisibility()
        pollCallForwardingList(withCache)
    }

    /**
     * A later call with fetchAll false depends on an earlier full call having created the sources,
     * because registerObserver and the poll loop use them. Passing true loads through the cache,
     * while onRefresh and the poll loop always load without it.
     */
    fun init(fetchAll: Boolean = true) {
        if (fetchAll) {
            loadWifiAdapters()
            loadTamList(true)
            loadCallForwardingList(true)
        }

        registerObserver()
        pollComfortData()
    }

    @VisibleForTesting
    fun createObserverForWifiAdapters(pollWps:Boolean = true): Observer<List<WifiAdapter>> {
        return object: Observer<List<WifiAdapter>> {
            override fun onChanged(wifiAdapterList: List<WifiAdapter>?) {
                wifiAdapterList?.let {
                    if (wifiViewModel == null) {
                        val boxName = boxCommunicator.getCurrentTelbeVia()?.getName() ?: ""
                        val remoteAccessible = boxCommunicator.getCurrentTelbeVia()?.isRemoteAccessible() ?: false
                        wifiViewModel = WifiComfortViewModel(it, boxName, remoteAccessible, {event -> wifiToggleEvent.postValue(event)}, {wpsInfoEvent -> wpsEvent.postValue(wpsInfoEvent)}, {error -> exception.postValue(error)}, pollWps)
                    } else {
                        wifiViewModel?.createViewModels(it)
                    }
                    notifyUpdate()
                }
            }
        }
    }

    @VisibleForTesting
    fun createObserverForTamEntries(notifyUpdate: () -> Unit) = object: Observer<List<Tam>> {
        override fun onChanged(tamList: List<Tam>?) {
            tamList?.let {
                isEnabled.value?.let {
                    if (tamViewModel != null) {
                        tamViewModel?.updateItems(createListOfTamListItems(tamList, isEnabled))
                    } else {
                        createTamComfortViewModel(tamList, isEnabled)
                    }
                    notifyUpdate()
                }
            }
        }
    }

    @VisibleForTesting
    fun createObserverForCallForwardings(notifyUpdate: () -> Unit) = object: Observer<List<CallForwarding>> {
        override fun onChanged(callForwardings: List<CallForwarding>?) {
            callForwardings?.let {
                isEnabled.value?.let {
                    if (callForwardingViewModel != null) {
                        callForwardingViewModel?.updateItems(createListOfCallForwardingListItems(callForwardings, isEnabled))
                    } else {
                        createCallForwardingComfortViewModel(callForwardings, isEnabled)
                    }
                    notifyUpdate()
                }
            }
        }
    }

    @VisibleForTesting
    fun createObserverForIsEnabled() = object: Observer<Boolean> {
        override fun onChanged(temp: Boolean?) {
            temp?.let {
                tamListLiveData.postValue(tamListLiveData.value)
                callForwardingsLiveData.postValue(callForwardingsLiveData.value)
            }
        }
    }

    private fun registerObserver() {
        // The early return keeps repeated init calls from registering duplicate observers, which
        // would rebuild and post the list several times per change.
        if (::tamObserver.isInitialized) return
        tamObserver = createObserverForTamEntries(::notifyUpdate)
        tamListLiveData.observeForever(tamObserver)

        callForwardingObserver = createObserverForCallForwardings(::notifyUpdate)
        callForwardingsLiveData.observeForever(callForwardingObserver)

        isEnabledObserver = createObserverForIsEnabled()
        isEnabled.observeForever(isEnabledObserver)

        wifiAdapterObserver = createObserverForWifiAdapters()
        wifiAdapterLiveData.observeForever(wifiAdapterObserver)
    }

    /**
     * Builds the list in a fixed order, TAM, then call forwardings, then the Wi-Fi items, before
     * splitting it into sections.
     */
    private fun notifyUpdate() {
        val comfortViewModels = ArrayList<Layoutable>()
        tamViewModel?.let { comfortViewModelTam ->
            comfortViewModels.add(comfortViewModelTam)
        }
        callForwardingViewModel?.let { callForwardingComfortViewModel ->
            comfortViewModels.add(callForwardingComfortViewModel)
        }
        wifiViewModel?.getItemViewModels()?.let {adapterList ->
            // keep only the first item per id
            val uniques = HashSet<String>();
            val filteredList = ArrayList<WifiAdapterListItemViewModel>();
            for (item in adapterList) {
                if (uniques.add(item.getId())) {
                    filteredList.add(item)
                }
            }
            // With Wi-Fi item ids A, B, A, the loop keeps the first A and B, so two items are
            // added.
            val layoutable = filteredList.map { model -> model as Layoutable }
            comfortViewModels.addAll(layoutable)
        }

        comfortDataListItemsLiveData.postValue(convertToSectionedComfortViewModels(comfortViewModels))

    }

    @VisibleForTesting
    fun convertToSectionedComfortViewModels(comfortItemViewModels: Collection<Layoutable>) : List<Layoutable> {
        val result = ArrayList<Layoutable>()
        val telephonyComfortViewModels = ArrayList<Layoutable>()
        val wifiComfortViewModels = ArrayList<Layoutable>()
        for (comfortViewModel in comfortItemViewModels) {
            if (comfortViewModel is TamComfortViewModel || comfortViewModel is CallForwardingComfortViewModel) {
                telephonyComfortViewModels.add(comfortViewModel)
            } else {
                wifiComfortViewModels.add(comfortViewModel)
            }
        }
        if (wifiComfortViewModels.isNotEmpty()) {
            result.addAll(listOf(SectionHeaderViewModel(R.string.comfort_section_header_wifi)).plus(wifiComfortViewModels))
        }
        result.addAll(listOf(SectionHeaderViewModel(R.string.header_section_telephony)).plus(telephonyComfortViewModels))
        return result
    }


    /**
     * Lets a caller push a TAM list directly into the source, which goes through the normal
     * observer path; before the first TAM load this call does nothing.
     */
    fun updateViewModel(tamList: List<Tam>) {
        if (!::tamListLiveData.isInitialized) return
        tamListLiveData.postValue(tamList)
    }

    private fun createCallForwardingComfortViewModel(callForwardingList: List<CallForwarding>, enabled: MutableLiveData<Boolean>) {
        callForwardingViewModel =
                CallForwardingComfortViewModel(createListOfCallForwardingListItems(callForwardingList, enabled))
    }

    @VisibleForTesting
    fun createListOfCallForwardingListItems(callForwardingList: List<CallForwarding>, enabled: MutableLiveData<Boolean>) : List<CallForwardingListItemViewModel> {
        val list = ArrayList<CallForwardingListItemViewModel>()
        for (callForwarding in callForwardingList) {
            list.add(createCallForwardingListItemViewModel(callForwarding, enabled.value ?: false))
        }
        return list
    }

    private fun createCallForwardingListItemViewModel(callForwarding: CallForwarding, enabled: Boolean ) : CallForwardingListItemViewModel {
        return CallForwardingListItemViewModel(callForwarding, enabled)
    }

    private fun createTamComfortViewModel(tamList: List<Tam>, enabled: MutableLiveData<Boolean>) {
        tamViewModel = TamComfortViewModel(createListOfTamListItems(tamList, enabled))
    }

    @VisibleForTesting
    fun createListOfTamListItems(tamList: List<Tam>, enabled: MutableLiveData<Boolean>) : List<TamListItemViewModel>  {
        val list = ArrayList<TamListItemViewModel>()
        for (tam in tamList) {
            list.add(createTamListItemViewModel(tam, enabled.value ?: false))
        }
        return list
    }

    private fun createTamListItemViewModel(tam: Tam, enabled: Boolean) : TamListItemViewModel {
        return TamListItemViewModel(tam, enabled)
    }

    /**
     * The first call creates the source, and its completion callback is the only place that sets
     * the loading flag back to true; later calls refresh the same source, so the observer
     * registered on it stays valid.
     */
    private fun pollCallForwardingList(withCache: Boolean) {
        if (!::callForwardingsLiveData.isInitialized) {
            callForwardingsLiveData = CallForwardingsLiveData(withCache, boxCommunicator) { e ->
                e?.let { exception.postValue(it) }
                isCallForwardingLoadingFinished = true
                updateProgressVisibility()
            }
        } else {
            callForwardingsLiveData.refresh(withCache)
        }
    }

    private fun pollTamList(withCache: Boolean) {
        // Same create-or-refresh pattern as for call forwardings, with its own flag and error
        // reporting.
        if (!::tamListLiveData.isInitialized) {
            tamListLiveData = TamListLiveData(withCache, boxCommunicator) { e ->
                e?.let { exception.postValue(it) }
                isTamLoadingFinished = true
                updateProgressVisibility()
            }
        } else {
            tamListLiveData.refresh(withCache)
        }
    }

    // Every 10 seconds reloads the telephony lists whose previous load has finished
    private fun pollComfortData() {
        // Cancelling first keeps only one loop running when init is called again.
        job?.cancel()
        job = scopeMain.launch {
                while (isActive) {
                    kotlinx.coroutines.delay(10000)
                    // A list whose previous load is still running is skipped this round rather
                    // than loaded twice in parallel.
                    if (isCallForwardingLoadingFinished) {
                        isCallForwardingLoadingFinished = false
                        updateProgressVisibility()
                        pollCallForwardingList(false)
                    }
                    if (isTamLoadingFinished) {
                        isTamLoadingFinished = false
                        updateProgressVisibility()
                        pollTamList(false)
                    }
                }
        }
    }

    /**
     * Wi-Fi adapters are loaded only from init and onRefresh, not by the periodic loop, and their
     * source is created without a cache setting.
     */
    private fun loadWifiAdapters() {
        isWifiAdapterLoadingFinished = false
        updateProgressVisibility()

        if (!::wifiAdapterLiveData.isInitialized) {
            wifiAdapterLiveData = WifiAdaptersLiveData { e ->
                e?.let { exception.postValue(it) }
                isWifiAdapterLoadingFinished = true
                updateProgressVisibility()
            }
        } else {
            wifiAdapterLiveData.refresh()
        }
    }

    @SuppressLint("StaticFieldLeak")
    companion object {

        /**
         * Holds the single shared instance for the process, including its BoxCommunicator and
         * RemoteController, until it is replaced.
         */
        var instance: ComfortDataViewModel? = null

        /**
         * The first call constructs and fully loads. Later calls skip loading, keep the observers
         * already registered and restart the polling loop in place of the previous one.
         */
        fun getOrCreate(boxCommunicator: BoxCommunicator, remoteController: RemoteController) : ComfortDataViewModel {
            if(instance == null) {
                instance = ComfortDataViewModel(boxCommunicator, remoteController)
                instance?.init()
            } else {
                instance?.init(false)
            }
            // Safe to force here because both branches leave instance non-null, and this is the
            // only method shown that assigns it.
            return instance!!
        }

    }
}
