/*
 * Backs the main activity's navigation shell. It builds the top-level menu from the current box's
 * security flags, turns launch intents into navigation routes, and exposes state flows for route
 * changes, the subtitle, snackbar messages, the timeline app bar and the box's last reached time.
 * The nested factory builds it, giving it a SavedStateHandle, both repositories and an error
 * handler made from the snackbar callback. The timeline manager is built from an activity through
 * one shared builder and can be cleared, so the next initTimelineManager call builds it again. The
 * timestamp flow is fed by observeBoxReachedTime, and the app-bar flow by the fragment watcher
 * that startTimelineWatcher starts.
 */
package de.zalriza.android.one.activities

import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AbstractSavedStateViewModelFactory
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.activity.ComponentActivity as q
import de.zalriza.android.adc.timeline.Configuration
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.ParameterizedComponentProvider
import de.zalriza.android.branolia.core.ui.navigation.Deeplink
import de.zalriza.android.branolia.core.ui.navigation.RouteToComfortScreen
import de.zalriza.android.branolia.core.ui.navigation.RouteToHomeScreen
import de.zalriza.android.branolia.core.ui.navigation.RouteToNasScreen
import de.zalriza.android.branolia.core.ui.navigation.RouteToNetworkScreen
import de.zalriza.android.branolia.core.ui.navigation.RouteToShopScreen
import de.zalriza.android.branolia.core.ui.navigation.RouteToTimelineScreen
import de.zalriza.android.one.commondata.models.BoxReachedTime
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.fragments.helper.TimelineFragmentLifecycleWatcher
import de.zalriza.android.one.homenetwork.devicedetail.DeviceDetailActivity
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.timeline.TimelineManager
import de.zalriza.android.one.timeline.TimelineManagerBuilder
import de.zalriza.android.one.utils.ErrorMessageHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import navigation.NavRoute
import navigation.TopLevelRoutes
import snackbar.ComposeSnackbarFactory
import snackbar.UiState
import app.nas.feature.NasFeatureUseCase
import app.nas.feature.NasFeatureUseCaseProvider

/**
 * The snackbar callback must also be a SnackbarHolder, and the provider must return a
 * NasFeatureUseCase for that class key. Otherwise the casts in the property initializers below
 * throw while the object is being constructed.
 */
class MainActivityViewModel(
    val savedStateHandle: SavedStateHandle,
    private val telbeViaRepository: TelbeViaStore,
    private val legacyRepository: BoxRepository,
    private val timelineManagerBuilder: TimelineManagerBuilder,
    private val exceptionHandler: ErrorMessageHandler,
    composeSnackbarCallback: UiState.SnackbarCallback,
    mainActivityUseCaseProvider: ParameterizedComponentProvider = NasFeatureUseCaseProvider()
) : ViewModel() {

    /**
     * Builds the view model with the SavedStateHandle the framework supplies. The default
     * TimelineManagerBuilder is created once per factory, so every view model this factory creates
     * shares it.
     */
    class ViewModelFactory(
        private val telbeViaRepository: TelbeViaStore,
        private val legacyRepository: BoxRepository,
        private val composeSnackbarCallback: UiState.SnackbarCallback,
        private val timelineManagerBuilder: TimelineManagerBuilder = TimelineManagerBuilder()
    ) : AbstractSavedStateViewModelFactory() {

        /**
         * key and modelClass are ignored, so this always returns a MainActivityViewModel whatever
         * class is asked for. A fresh ErrorMessageHandler is made on each call.
         */
        override fun <T : ViewModel> create(
            key: String,
            modelClass: Class<T>,
            handle: SavedStateHandle
        ): T {

            val errorMessageHandler = ErrorMessageHandler(
                telbeViaRepository = telbeViaRepository,
                composeSnackbarFactory = ComposeSnackbarFactory(composeSnackbarCallback)
            )

            @Suppress("UNCHECKED_CAST") return MainActivityViewModel(
                handle,
                telbeViaRepository,
                legacyRepository,
                timelineManagerBuilder,
                errorMessageHandler,
                composeSnackbarCallback
            ) as T
        }
    }

    /**
     * Stays false until updateRoute has seen two different routes in a row.
     */
    private val routeChanged = MutableStateFlow(false)
    val routeChangedFlow: StateFlow<Boolean> = routeChanged.asStateFlow()

    /**
     * Cast to the concrete type because the provider's return type is not NasFeatureUseCase.
     */
    private val mainUseCase: NasFeatureUseCase =
        mainActivityUseCaseProvider.provide(NasFeatureUseCase::class) as NasFeatureUseCase

    var timelineManager: TimelineManager? = null
        private set
    /**
     * Computed once, when the view model is created. Nothing in this class recomputes it, so a
     * later change of the current box does not alter the menu.
     */
    private val navigationItems = MutableStateFlow(buildNavigationItems())
    val navigationItemsFlow: StateFlow<TopLevelRoutes> = navigationItems.asStateFlow()

    private val subTitle = MutableStateFlow<String?>(null)
    val subTitleFlow: StateFlow<String?> = subTitle.asStateFlow()

    private val lifecycleWatcher = TimelineFragmentLifecycleWatcher(viewModelScope)

    // Shows the timeline app bar as soon as the timeline fragment's view has been created.
    val timelineAppBarStateFlow =
        lifecycleWatcher.timelineFragmentViewCreatedStateFlow.onEach {
            if (it) {
                timelineAppBarState.value = true
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), false)
    private val timelineAppBarState = MutableStateFlow(false)
    val timelineAppBarStateReadOnly = timelineAppBarState.asStateFlow()

    /**
     * There is no replay and no buffer. emit suspends until every current collector has taken the
     * route, and a route emitted while nobody collects routeEvents is lost.
     */
    private val routeChannel = MutableSharedFlow<NavRoute>(0)
    val routeEvents: SharedFlow<NavRoute> =
        routeChannel.asSharedFlow()

    /**
     * Reads the flow straight from the callback object, so the view model and the snackbar factory
     * in the error handler share one source of messages.
     */
    val snackbarMessages: StateFlow<UiState?> = (composeSnackbarCallback as SnackbarHolder).snackbarFlow
    private var lastRoute: String? = null
    /**
     * Holds 0 until a reached time is found or set.
     */
    private val timestampState = MutableStateFlow(0L)
    private val timestampFlow: StateFlow<Long> = timestampState.asStateFlow()


    private fun createTimelineManager(activity: q) {
        // On failure timelineManager keeps whatever value it had, which is null when called from
        // initTimelineManager.
        try { // Building the timeline manager can throw an IllegalStateException.
            timelineManager = timelineManagerBuilder.build(activity)
        } catch (e: IllegalStateException) {
            Logger.instance.error(TAG, "Timeline manager creation failed!", e)
        }
    }

    /**
     * A box without SOAP credentials counts as certificate check off, so BranoLia is hidden for
     * it. The shop flag is passed as false, so this list never includes the shop entry.
     */
    private fun buildNavigationItems(): TopLevelRoutes {
        val telbeVia: TelbeVia? = telbeViaRepository.getCurrent()
        val certificateCheckEnabled =
            telbeVia?.soapCredentials?.isVerifyCertificate ?: false
        val secureUsage: Boolean = telbeVia?.isSecure ?: false
        // BranoLia is shown only when the box both verifies certificates and is used securely.
        // Without a current box it is hidden.
        val isBranoLiaVisible: Boolean = certificateCheckEnabled && secureUsage

        return TopLevelRoutes {
            buildNavigationItemList(
                isBranoLiaVisible,
                false
            )
        }
    }

    /**
     * The order is fixed: dashboard, timeline, optional BranoLia, comfort, optional shop. With
     * BranoLia visible and no shop, that gives 4 entries.
     */
    private fun buildNavigationItemList(
        branoLiaVisible: Boolean,
        shopVisible: Boolean
    ): List<TopLevelRoutes.TopLevelRoute<out NavRoute>> {
        val list = mutableListOf<TopLevelRoutes.TopLevelRoute<out NavRoute>>()

        list.add(
            TopLevelRoutes.TopLevelRoute(
                name = R.string.menu_dashboard,
                route = RouteToHomeScreen,
                drawableResource = R.drawable.ic_menu_digital_menu
            )
        )
        list.add(
            TopLevelRoutes.TopLevelRoute(
                name = R.string.menu_timeline,
                route = RouteToTimelineScreen,
                drawableResource = R.drawable.ic_menu_image_gallery
            )
        )
        if (branoLiaVisible) {
            list.add(
                TopLevelRoutes.TopLevelRoute(
                    name = R.string.menu_branolia,
                    route = RouteToNasScreen(false, null),
                    drawableResource = R.drawable.ic_menu_symbol_my_fritz_logo
                )
            )
        }
        list.add(
            TopLevelRoutes.TopLevelRoute(
                name = R.string.menu_comfort,
                route = RouteToComfortScreen,
                drawableResource = R.drawable.history_smartphone_icon
            )
        )

        if (shopVisible) {
            list.add(
                TopLevelRoutes.TopLevelRoute(
                    name = R.string.menu_fritzshop,
                    route = RouteToShopScreen,
                    drawableResource = R.drawable.ic_menu_shop
                )
            )
        }
        return list
    }

    /**
     * The unit argument from the observer is not used. With no current box it returns early. If
     * the repository has no reached time for the box label, the previous timestamp stays.
     */
    private fun refreshBoxReachedTime(viewModel: MainActivityViewModel, unit: Unit) {
            val telbeVia: TelbeVia = viewModel.telbeViaRepository.getCurrent() ?: return
            val reachedTime: BoxReachedTime? =
                viewModel.legacyRepository.getBoxReachedTime(telbeVia.label)
            reachedTime?.let { viewModel.setTimestamp(it.reachedTime) }
    }

    private fun invokeOnDisposed(action: () -> Unit) {
        action()
    }

    /**
     * Emits from a new coroutine so callers need not suspend while collectors receive the route.
     */
    fun autoNavigateToRoute(route: NavRoute) {
        viewModelScope.launch {
            routeChannel.emit(route)
        }
    }

    fun clearTimelineManager() {
        timelineManager = null
    }

    val telbeVia: TelbeVia?
        get() = telbeViaRepository.getCurrent()

    val timestamp: StateFlow<Long>
        get() = timestampFlow

    fun hideTimelineAppBar() {
        timelineAppBarState.value = false
    }

    /**
     * Branches are tried in order, and the first match wins. Without any extras nothing happens,
     * not even a return to lastVisitedRoute. An extra_action other than action_show_homenetwork
     * also navigates nowhere, because the when matched its branch.
     */
    fun handleIntent(intent: Intent, lastVisitedRoute: NavRoute?, doNavigation: (NavRoute?) -> Unit) {
        val bundle = intent.extras
        bundle?.let {
            when {
                it.containsKey("extra_from_notification") -> {
                    doNavigation(RouteToTimelineScreen)
                }
                bundle.containsKey("extra_action") -> {
                    when (intent.getStringExtra("extra_action")) {
                        "action_show_homenetwork" -> {
                            doNavigation(
                                RouteToHomeScreen.apply {
                                    setCurrentDeeplink(
                                        Deeplink(
                                            RouteToNetworkScreen(
                                                highlightVpnFeature = bundle.getBoolean(
                                                    "highlight_vpn",
                                                    false
                                                )
                                            )
                                        )
                                    )
                                }
                            )
                        }
                    }
                }
                intent.getBooleanExtra("EXTRA_OPEN_NAS_FRAGMENT", false) -> {
                    doNavigation(
                        RouteToNasScreen(
                            activateRemote = intent.getBooleanExtra("KEY_NAS_ACTIVATE_REMOTE", false),
                            openDirectory = intent.getStringExtra("extra_folder")?.let { path ->
                                if(path.isNotEmpty()) path else null
                            }
                        )
                    )
                }
                else -> {
                    lastVisitedRoute?.let { doNavigation(it) }
                }
            }
        }
    }

    /**
     * Observes with the caller's lifecycle, so updates stop when that owner is destroyed. Calling
     * this twice adds a second observer.
     */
    fun observeBoxReachedTime(lifecycleOwner: LifecycleOwner) {
        legacyRepository.observeChanges()
            .observe(lifecycleOwner, Observer<Unit> { refreshBoxReachedTime(this, it) })
    }

    /**
     * Builds without the null check in initTimelineManager, so it replaces any existing manager.
     */
    fun attachActivity(activity: q) {
        createTimelineManager(activity)
    }

    fun runFriendlyNameFeatureSupportedCheck() {
        // Runs on the IO dispatcher because sync may block; it is cancelled with viewModelScope.
        viewModelScope.launch(Dispatchers.IO) {
            mainUseCase.sync()
        }
    }

    fun setTimestamp(timestamp: Long) {
        this.timestampState.value = timestamp
    }

    /**
     * Does nothing while a manager exists. The dispose callback, configuration and box label are
     * given to the builder before the build, and a missing configuration or box leaves those
     * builder settings untouched.
     */
    fun initTimelineManager(activity: q, configuration: Configuration?, onDisposedTimelineManager: () -> Unit) {
        if (timelineManager == null) {
            timelineManagerBuilder.setOnDispose { invokeOnDisposed(onDisposedTimelineManager) }
            configuration?.let { timelineManagerBuilder.setConfiguration(it) }
            telbeViaRepository.getCurrent()?.label?.let { timelineManagerBuilder.setMacA(it) }
            createTimelineManager(activity)
        }
    }

    fun handleError(context: Context, throwable: Throwable) {
        exceptionHandler.showErrorToast(context, throwable)
    }

    fun openDeviceDetail(context: Context, deviceMacAddress: String) {
        context.startActivity(DeviceDetailActivity.createIntent(context, deviceMacAddress))
    }

    fun startTimelineWatcher(fragmentManager: FragmentManager) {
        lifecycleWatcher.start(fragmentManager)
    }

    fun stopTimelineWatcher() {
        // Hides the app bar first, because stopping the watcher may leave the last true in place.
        hideTimelineAppBar()
        lifecycleWatcher.stop()
    }

    /**
     * The first call only records the route and sets false. Then "home" followed by "timeline"
     * gives true, and "timeline" again gives false. A StateFlow ignores equal values, so two
     * changes in a row reach collectors as one true.
     */
    fun updateRoute(route: String) {
        routeChanged.value = lastRoute?.let { pastRoute ->
            route != pastRoute
        } ?: run {
            false
        }
        lastRoute = route
    }

    fun setSubTitle(subTitle: String?) {
        this.subTitle.value = subTitle
    }

    companion object {
        private const val TAG = "MainActivity"
    }
}
