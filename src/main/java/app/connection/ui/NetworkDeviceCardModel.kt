/*
 * Holds the display and action state of one network device card as LiveData fields. A nested
 * Builder seeds those fields once, and after that the state changes by setting the fields. A
 * MediatorLiveData keeps a mutable set of available menu actions in step with the lock, mesh,
 * realtime and rename sources, and several read-only LiveData values are mapped from that set and
 * from single fields. bindMenu reads the current set and field values to choose which popup menu
 * entries to show. It sends a click either to the mesh hint toggle or to the listener given to
 * setMenuListener. The methods that take a Context turn the state into strings, drawables and
 * colours for the view.
 */
package app.connection.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import app.actioncard.ButtonData
import de.zalriza.android.adc.molecules.AvmButton
import androidx.core.content.ContextCompat

/**
 * The constructor is private, so instances come only from Builder.build(). Each field gets its own
 * MutableLiveData, seeded with the builder's value at that moment.
 */
class NetworkDeviceCardModel private constructor(builder: Builder) {

    private val icon: MutableLiveData<Int?>
    private val iconTint: MutableLiveData<Int?>
    val friendlyName: MutableLiveData<String>
    val modelName: MutableLiveData<String>
    val clickableTitle: MutableLiveData<Boolean>
    val meshStatus: MutableLiveData<MeshStatus>
    val connections: MutableLiveData<List<Connection>>
    private val parentDevice: MutableLiveData<NetworkDeviceCardModel?>
    val childDeviceCount: MutableLiveData<Int>
    val connectedMeshedDeviceCount: MutableLiveData<Int>
    val showDetails: MutableLiveData<Boolean>
    val ipAddress: MutableLiveData<String>
    val internetLock: MutableLiveData<InternetLock>
    private val internetLockValue: MutableLiveData<InternetLock?>
    val realtimePriority: MutableLiveData<RealtimePriority>
    val hasExternalLink: MutableLiveData<Boolean>
    val externalLinkActive: MutableLiveData<Boolean>
    val meshHintVisible: MutableLiveData<Boolean>
    val weakHintVisible: MutableLiveData<Boolean>
    val myDevice: MutableLiveData<Boolean>
    private val deviceRenameable: MutableLiveData<Boolean>
    private val renameable: MutableLiveData<Boolean>
    private val actionsDisabled: MutableLiveData<Boolean>
    val suppressMeshHint: MutableLiveData<Boolean>
    val suppressWeakHint: MutableLiveData<Boolean>
    val ready: MutableLiveData<Boolean>
    val hintClicks: MutableLiveData<HintClick>
    /** True once a lock of the device's internet access has been confirmed by the box. */
    val lockSuccess: MutableLiveData<Boolean> = MutableLiveData(false)
    /** Set to ask for the confirmed lock to be shown as reset. */
    val lockResetRequest: MutableLiveData<Boolean> = MutableLiveData(false)
    /** The model the user has chosen for the device, once chosen. */
    val deviceModelFlag: MutableLiveData<String> = MutableLiveData()
    /** The kind of device the user has chosen for the device, once chosen. */
    val deviceTypeFlag: MutableLiveData<String> = MutableLiveData()
    val internetLockActive: MutableLiveData<Boolean>
    /**
     * Fixed at construction from the builder's realtime priority. It is a plain Boolean, so later
     * changes to realtimePriority never change it.
     */
    private val realtimeAvailable: Boolean

    /**
     * Kotlin runs property initializers and init blocks in the order they are written. This block
     * must therefore assign every source before the actions initializer below calls addSource on
     * them.
     */
    init {
        this.icon = MutableLiveData(builder.icon)
        this.iconTint = MutableLiveData(builder.iconTint)
        this.friendlyName = MutableLiveData(builder.friendlyNameValue)
        this.modelName = MutableLiveData(builder.modelNameValue)
        this.clickableTitle = MutableLiveData(builder.hasClickableTitleValue)
        this.meshStatus = MutableLiveData(builder.meshStatusValue)
        this.connections = MutableLiveData(builder.connectionsValue)
        this.parentDevice = MutableLiveData(builder.parentDevice)
        this.childDeviceCount = MutableLiveData(builder.childDeviceCountValue)
        this.connectedMeshedDeviceCount = MutableLiveData(builder.connectedMeshedDeviceCountValue)
        this.showDetails = MutableLiveData(builder.isShowDetailsValue)
        this.ipAddress = MutableLiveData(builder.ipAddressValue)
        this.internetLock = MutableLiveData(builder.internetLockState)
        this.internetLockValue = MutableLiveData(builder.internetLockValue)
        this.realtimePriority = MutableLiveData(builder.realtimePriorityValue)
        this.hasExternalLink = MutableLiveData(builder.hasExternalLinkValue)
        this.externalLinkActive = MutableLiveData(builder.isExternalLinkActive)
        this.meshHintVisible = MutableLiveData(builder.isMeshHintActionCardVisibleValue)
        this.weakHintVisible = MutableLiveData(builder.isWeakConnectionActionCardVisibleValue)
        this.myDevice = MutableLiveData(builder.isMyDeviceValue)
        this.deviceRenameable = MutableLiveData(builder.isDeviceRenameable)
        this.renameable = MutableLiveData(builder.isRenameable)
        this.actionsDisabled = MutableLiveData(builder.isActionsDisabled)
        this.suppressMeshHint = MutableLiveData(builder.isSuppressMeshHint)
        this.suppressWeakHint = MutableLiveData(builder.isSuppressWeakHint)
        this.ready = MutableLiveData(builder.isReadyFlag)
        this.hintClicks = MutableLiveData()
        // True for every state except NOT_LOCKABLE, for example UNLOCKED gives true. The when is
        // exhaustive, so a new InternetLock constant will not compile until it is placed in one
        // branch.
        this.internetLockActive = MutableLiveData(
            when (builder.internetLockState) {
                InternetLock.UNLOCKED,
                InternetLock.LOCKED_BY_PROFILE,
                InternetLock.LOCKED_ENTIRELY,
                -> true
                InternetLock.NOT_LOCKABLE -> false
            }
        )
        // ENABLED and DISABLED both mean the feature exists and give true; only NOT_AVAILABLE
        // gives false.
        this.realtimeAvailable = when (builder.realtimePriorityValue) {
            RealtimePriority.ENABLED,
            RealtimePriority.DISABLED,
            -> true
            RealtimePriority.NOT_AVAILABLE -> false
        }
    }

    /**
     * Starts as an empty set. The source callbacks run only while the mediator has an active
     * observer, which reaches it through the maps below; until then the set stays empty. When the
     * mediator becomes active, each source that already holds a value delivers it, so the
     * builder's values fill the set at that point.
     */
    private val actions: MediatorLiveData<MutableSet<ModelAction>> =
        MediatorLiveData<MutableSet<ModelAction>>(mutableSetOf()).apply {
            // Adds INTERNET_ACCESS only when internetLockActive is true and the new lock state is
            // lockable. Otherwise this callback removes it.
            addSource(this@NetworkDeviceCardModel.internetLock) { value ->
                updateInternetAccess(this@NetworkDeviceCardModel, this, value)
            }

            addSource(this@NetworkDeviceCardModel.meshStatus) { value ->
                updateMeshableInfo(this@NetworkDeviceCardModel, this, value)
            }

            // Also writes INTERNET_ACCESS, so whichever of the two callbacks fires last decides.
            // Example: built with UNLOCKED, both callbacks give true and the action is present. If
            // internetLock is later set to NOT_LOCKABLE, the first callback removes it while
            // internetLockActive still holds true.
            addSource(this@NetworkDeviceCardModel.internetLockActive) { value ->
                syncInternetAccess(this, value)
            }

            // Membership is decided by the realtimeAvailable flag, not by the emitted priority.
            // See updateRealtimePriority.
            addSource(this@NetworkDeviceCardModel.realtimePriority) { value ->
                updateRealtimePriority(this@NetworkDeviceCardModel, this, value)
            }

            addSource(this@NetworkDeviceCardModel.deviceRenameable) { value ->
                syncRenameDevice(this, value)
            }

            // ADD_TICKET follows the renameable field. RENAME_DEVICE, in the source above, follows
            // deviceRenameable.
            addSource(this@NetworkDeviceCardModel.renameable) { value ->
                syncAddTicket(this, value)
            }
        }

    /**
     * Read only by equals and hashCode. Like every mapped value here, it is computed only while
     * observed, and its value is null before that.
     */
    private val internetAccessOnly: LiveData<Boolean> = actions.map { value ->
        isOnlyInternetAccess(value)
    }

    val meshableInfoOnly: LiveData<Boolean> = actions.map { value ->
        isOnlyMeshableInfo(value)
    }

    /**
     * True whenever the set holds at least one action; an empty set gives false.
     */
    val hasActions: LiveData<Boolean> = actions.map { value ->
        hasAnyAction(value)
    }

    /**
     * Emits the parent's friendlyName LiveData object itself, not the string. An observer has to
     * observe that inner LiveData to get the name, and it receives null when there is no parent.
     */
    val parentFriendlyName: LiveData<MutableLiveData<String>?> = parentDevice.map { value ->
        friendlyNameSource(value)
    }

    /**
     * Covers both locked states. bindMenu reads its current value to pick between the lock and
     * unlock entries.
     */
    val isLocked: LiveData<Boolean> = internetLock.map { value ->
        isLockedState(value)
    }

    val isRealtimeEnabled: LiveData<Boolean> = realtimePriority.map { value ->
        isEnabledPriority(value)
    }

    /**
     * Example: for MESH_MASTER, isMeshMaster, isMeshed and hasMeshSupport are true and isMeshable
     * is false. For NONE, all four mapped values below are false.
     */
    val isMeshMaster: LiveData<Boolean> = meshStatus.map { value ->
        isMeshMasterStatus(value)
    }

    val isMeshed: LiveData<Boolean> = meshStatus.map { value ->
        isMeshedStatus(value)
    }

    val hasMeshSupport: LiveData<Boolean> = meshStatus.map { value ->
        hasMeshSupportStatus(value)
    }

    val isMeshable: LiveData<Boolean> = meshStatus.map { value ->
        isMeshableStatus(value)
    }

    /**
     * An empty connection list gives false.
     */
    val hasActiveConnection: LiveData<Boolean> = connections.map { value ->
        anyConnectionActive(value)
    }

    /**
     * Its initial listener forwards clicks to onPrimaryClick. Replacing the value rebuilds
     * actionCard.
     */
    val menuItemClickListener: MutableLiveData<View.OnClickListener>
    val actionCard: LiveData<ButtonData>
    val meshHintActionCardModel: ButtonData
    val meshHintActionCard: ButtonData

    init {
        this.menuItemClickListener = MutableLiveData(View.OnClickListener { view -> onPrimaryClick(view) })

        // A new ButtonData is built each time the listener changes. A null listener falls back to
        // a default listener inside secondaryButtonData.
        this.actionCard = menuItemClickListener.map { value ->
            secondaryButtonData(value)
        }

        // A tertiary button whose click calls toggleMeshHint on this model.
        this.meshHintActionCardModel = ButtonData(
            View.OnClickListener { view -> onMeshHintButtonClick(this, view) },
            AvmButton.ButtonType.TERTIARY,
            CardStrings.meshHintButton,
        )

        // A secondary button whose click calls toggleWeakConnectionHint on this model.
        this.meshHintActionCard = ButtonData(
            View.OnClickListener { view -> onWeakHintButtonClick(this, view) },
            AvmButton.ButtonType.SECONDARY,
            CardStrings.weakConnectionHintButton,
        )
    }

    /**
     * The setters are private, so values change only through the fluent methods, and each method
     * returns the same builder for chaining. The defaults are empty strings, zero counts,
     * MeshStatus.NONE, InternetLock.NOT_LOCKABLE, RealtimePriority.NOT_AVAILABLE and false flags.
     */
    class Builder {

        var icon: Int? = null
            private set
        var iconTint: Int? = null
            private set
        var friendlyNameValue: String = ""
            private set
        var modelNameValue: String = ""
            private set
        var hasClickableTitleValue: Boolean = false
            private set
        var meshStatusValue: MeshStatus = MeshStatus.NONE
            private set
        var connectionsValue: List<Connection> = emptyList()
            private set
        var parentDevice: NetworkDeviceCardModel? = null
            private set
        var childDeviceCountValue: Int = 0
            private set
        var connectedMeshedDeviceCountValue: Int = 0
            private set
        var isShowDetailsValue: Boolean = false
            private set
        var ipAddressValue: String = ""
            private set
        var internetLockState: InternetLock = InternetLock.NOT_LOCKABLE
            private set
        var internetLockValue: InternetLock? = null
            private set
        var realtimePriorityValue: RealtimePriority = RealtimePriority.NOT_AVAILABLE
            private set
        var isWeakConnectionActionCardVisibleValue: Boolean = false
            private set
        var isMeshHintActionCardVisibleValue: Boolean = false
            private set
        var hasExternalLinkValue: Boolean = false
            private set
        var isExternalLinkActive: Boolean = false
            private set
        var isMyDeviceValue: Boolean = false
            private set
        var isDeviceRenameable: Boolean = false
            private set
        var isRenameable: Boolean = false
            private set
        var isActionsDisabled: Boolean = false
            private set
        var isSuppressMeshHint: Boolean = false
            private set
        var isSuppressWeakHint: Boolean = false
            private set
        /**
         * The only flag that defaults to true.
         */
        var isReadyFlag: Boolean = true
            private set

        fun isActionsDisabled(value: Boolean): Builder =
            apply { isActionsDisabled = value }

        fun icon(icon: Int?): Builder = apply { this.icon = icon }

        fun iconTint(iconTint: Int?): Builder = apply { this.iconTint = iconTint }

        fun internetLock(internetLock: InternetLock): Builder =
            apply { internetLockState = internetLock }

        fun ipAddress(ipAddress: String): Builder = apply { ipAddressValue = ipAddress }

        fun setRenameable(value: Boolean): Builder = apply { isRenameable = value }

        fun isDeviceRenameable(isDeviceRenameable: Boolean): Builder =
            apply { this.isDeviceRenameable = isDeviceRenameable }

        fun isExternalLinkActive(isExternalLinkActive: Boolean): Builder =
            apply { this.isExternalLinkActive = isExternalLinkActive }

        fun isMeshHintActionCardVisible(isMeshHintActionCardVisible: Boolean): Builder =
            apply { isMeshHintActionCardVisibleValue = isMeshHintActionCardVisible }

        fun isMyDevice(isMyDevice: Boolean): Builder = apply { isMyDeviceValue = isMyDevice }

        fun isShowDetails(isShowDetails: Boolean): Builder = apply { isShowDetailsValue = isShowDetails }

        fun isWeakConnectionActionCardVisible(isWeakConnectionActionCardVisible: Boolean): Builder =
            apply { isWeakConnectionActionCardVisibleValue = isWeakConnectionActionCardVisible }

        fun meshStatus(meshStatus: MeshStatus): Builder = apply { meshStatusValue = meshStatus }

        fun modelName(modelName: String): Builder = apply { modelNameValue = modelName }

        fun parentDevice(parentDevice: NetworkDeviceCardModel?): Builder =
            apply { this.parentDevice = parentDevice }

        fun realtimePriority(realtimePriority: RealtimePriority): Builder =
            apply { realtimePriorityValue = realtimePriority }

        fun suppressMeshHint(suppressMeshHint: Boolean): Builder =
            apply { isSuppressMeshHint = suppressMeshHint }

        fun suppressWeakHint(suppressWeakHint: Boolean): Builder =
            apply { isSuppressWeakHint = suppressWeakHint }

        /**
         * Each call creates a new model with fresh LiveData from the builder's current values. The
         * builder can keep being changed and used for further models.
         */
        fun build(): NetworkDeviceCardModel = NetworkDeviceCardModel(this)

        fun childDeviceCount(childDeviceCount: Int): Builder =
            apply { childDeviceCountValue = childDeviceCount }

        fun connectedMeshedDeviceCount(connectedMeshedDeviceCount: Int): Builder =
            apply { connectedMeshedDeviceCountValue = connectedMeshedDeviceCount }

        fun connections(connections: List<Connection>): Builder =
            apply { connectionsValue = connections }

        fun friendlyName(friendlyName: String): Builder =
            apply { friendlyNameValue = friendlyName }

        fun hasClickableTitle(hasClickableTitle: Boolean): Builder =
            apply { hasClickableTitleValue = hasClickableTitle }

        fun hasExternalLink(hasExternalLink: Boolean): Builder =
            apply { hasExternalLinkValue = hasExternalLink }
    }

    enum class HintClick {
        MESH_HINT_SHOW_CLICK,
        MESH_HINT_HIDE_CLICK,
        WEAK_CONNECTION_HINT_SHOW_CLICK,
        WEAK_CONNECTION_HINT_HIDE_CLICK,
    }

    enum class InternetLock {
        NOT_LOCKABLE,
        UNLOCKED,
        LOCKED_BY_PROFILE,
        LOCKED_ENTIRELY,
    }

    enum class MeshStatus {
        NONE,
        NOT_MESHABLE,
        MESHABLE,
        MESHED,
        MESH_MASTER,
    }

    enum class RealtimePriority {
        ENABLED,
        DISABLED,
        NOT_AVAILABLE,
    }

    /**
     * These are the entries kept in the actions set. bindMenu maps MESHABLE_INFO to the mesh info
     * item, INTERNET_ACCESS to the lock and unlock items, REALTIME_PRIORITY to the two realtime
     * items and ADD_TICKET to the ticket item.
     */
    enum class ModelAction {
        INTERNET_ACCESS,
        MESHABLE_INFO,
        REALTIME_PRIORITY,
        RENAME_DEVICE,
        ADD_TICKET,
    }

    private companion object {

        /**
         * Runs for each emitted lock state. It reads internetLockActive's current value, and a
         * null value counts as false, removing the action.
         */
        private fun updateInternetAccess(
            model: NetworkDeviceCardModel,
            actions: MediatorLiveData<MutableSet<ModelAction>>,
            lock: InternetLock,
        ) {
            val available = model.internetLockActive.value == true &&
                lock != InternetLock.NOT_LOCKABLE
            actions.setAction(available, ModelAction.INTERNET_ACCESS)
        }

        /**
         * Example: MESHABLE with the hint not suppressed adds MESHABLE_INFO, and a later MESHED
         * removes it.
         */
        private fun updateMeshableInfo(
            model: NetworkDeviceCardModel,
            actions: MediatorLiveData<MutableSet<ModelAction>>,
            status: MeshStatus,
        ) {
            // When suppressMeshHint is true or null, the set is left untouched. An action added
            // earlier therefore stays until the hint is no longer suppressed.
            val hintEnabled = model.suppressMeshHint.value == false
            if (hintEnabled) {
                actions.setAction(
                    status == MeshStatus.MESHABLE,
                    ModelAction.MESHABLE_INFO
                )
            }
        }

        /**
         * Reasserts the construction-time availability on every emission. Switching between
         * ENABLED and DISABLED changes only which realtime menu item bindMenu shows, not whether
         * the action is present.
         */
        private fun updateRealtimePriority(
            model: NetworkDeviceCardModel,
            actions: MediatorLiveData<MutableSet<ModelAction>>,
            priority: RealtimePriority,
        ) {
            actions.setAction(model.realtimeAvailable, ModelAction.REALTIME_PRIORITY)
        }

        /**
         * Puts INTERNET_ACCESS in the set or takes it out, directly from the internetLockActive
         * value.
         */
        private fun syncInternetAccess(
            actions: MediatorLiveData<MutableSet<ModelAction>>,
            enabled: Boolean,
        ) {
            actions.setAction(enabled, ModelAction.INTERNET_ACCESS)
        }

        private fun syncRenameDevice(
            actions: MediatorLiveData<MutableSet<ModelAction>>,
            enabled: Boolean,
        ) {
            actions.setAction(enabled, ModelAction.RENAME_DEVICE)
        }

        /**
         * Puts ADD_TICKET in the set or takes it out, directly from the renameable value.
         */
        private fun syncAddTicket(actions: MediatorLiveData<MutableSet<ModelAction>>, enabled: Boolean) {
            actions.setAction(enabled, ModelAction.ADD_TICKET)
        }

        // Changes the current set in place and notifies observers.
        private fun MediatorLiveData<MutableSet<ModelAction>>.setAction(
            enabled: Boolean,
            action: ModelAction,
        ) {
            // The set is edited in place and then set again, so the maps built from actions
            // (hasActions, internetAccessOnly, meshableInfoOnly) see every change.
            val set = value

            if (enabled) {
                set?.add(action)
            } else {
                set?.remove(action)
            }
            // Assigning value calls setValue, which LiveData allows only on the main thread. Every
            // source change that reaches here must therefore happen on that thread.
            value = set
        }

        /**
         * Example: {INTERNET_ACCESS} gives true, while {INTERNET_ACCESS, RENAME_DEVICE} and the
         * empty set give false. isOnlyMeshableInfo below works the same way for MESHABLE_INFO.
         */
        private fun isOnlyInternetAccess(set: Set<ModelAction>): Boolean =
            set.size == 1 && set.contains(ModelAction.INTERNET_ACCESS)

        private fun isOnlyMeshableInfo(set: Set<ModelAction>): Boolean =
            set.size == 1 && set.contains(ModelAction.MESHABLE_INFO)

        private fun hasAnyAction(set: Set<ModelAction>): Boolean = set.size >= 1

        private fun friendlyNameSource(value: NetworkDeviceCardModel?): MutableLiveData<String>? =
            value?.friendlyName

        private fun isLockedState(value: InternetLock): Boolean =
            value == InternetLock.LOCKED_BY_PROFILE || value == InternetLock.LOCKED_ENTIRELY

        private fun isEnabledPriority(value: RealtimePriority): Boolean =
            value === RealtimePriority.ENABLED

        private fun isMeshMasterStatus(value: MeshStatus): Boolean =
            value === MeshStatus.MESH_MASTER

        private fun isMeshedStatus(value: MeshStatus): Boolean =
            value === MeshStatus.MESHED || value === MeshStatus.MESH_MASTER

        /**
         * True for MESHABLE, MESHED and MESH_MASTER.
         */
        private fun hasMeshSupportStatus(value: MeshStatus): Boolean =
            value !== MeshStatus.NOT_MESHABLE && value !== MeshStatus.NONE

        private fun isMeshableStatus(value: MeshStatus): Boolean =
            value === MeshStatus.MESHABLE

        /**
         * Any single active connection gives true; an empty list gives false.
         */
        private fun anyConnectionActive(value: List<Connection>): Boolean =
            value.any { connection -> connection.isActive }

        private fun onPrimaryClick(view: View) {}

        private fun onDefaultClick(view: View) {}

        private fun onMeshHintButtonClick(model: NetworkDeviceCardModel, view: View) {
            model.toggleMeshHint()
        }

        private fun onWeakHintButtonClick(model: NetworkDeviceCardModel, view: View) {
            model.toggleWeakConnectionHint()
        }

        /**
         * The mesh info entry is handled locally by toggling the hint. Every other entry goes to
         * menuListener, and when no listener is set the click is dropped. It returns true in every
         * case, which tells PopupMenu the click was handled.
         */
        private fun onMenuItemSelected(
            model: NetworkDeviceCardModel,
            item: MenuItem,
        ): Boolean {
            if (item.itemId == MenuIcons.meshInfo) {
                model.toggleMeshHint()
            } else {
                model.menuListener?.onMenuItemClick(item)
            }

            return true
        }

        /**
         * Builds the secondary action button with the given listener, or with one that calls
         * onDefaultClick when the listener is null.
         */
        private fun secondaryButtonData(listener: View.OnClickListener?): ButtonData {
            val clickListener = listener ?: View.OnClickListener(::onDefaultClick)

            return ButtonData(clickListener, AvmButton.ButtonType.SECONDARY, CardStrings.actionButton)
        }

        /**
         * A null or zero resource id gives no drawable, and zero is never passed to getDrawable.
         */
        private fun resolveDrawable(context: Context, icon: Int?): Drawable? = when {
            icon != null && icon != 0 -> ContextCompat.getDrawable(context, icon)
            else -> null
        }

        /**
         * A null or zero tint falls back to CardColors.defaultIconTint, so a colour is always
         * resolved.
         */
        private fun resolveTintColor(context: Context, tint: Int?): Int =
            ContextCompat.getColor(
                context,
                if (tint != null && tint != 0) tint else CardColors.defaultIconTint
            )

        /**
         * Only the two locked states produce text. UNLOCKED, NOT_LOCKABLE and null all give an
         * empty string.
         */
        private fun internetLockTextFor(context: Context, value: InternetLock?): String =
            when (value) {
                InternetLock.LOCKED_ENTIRELY -> context.getString(CardStrings.lockedEntirely)
                InternetLock.LOCKED_BY_PROFILE -> context.getString(CardStrings.lockedByProfile)
                else -> ""
            }

        /**
         * MESHED and MESH_MASTER share one text. NONE, NOT_MESHABLE and null give an empty string.
         */
        private fun meshStatusTextFor(context: Context, value: MeshStatus?): String =
            when (value) {
                MeshStatus.MESHED,
                MeshStatus.MESH_MASTER,
                -> context.getString(CardStrings.meshed)
                MeshStatus.MESHABLE -> context.getString(CardStrings.meshable)
                else -> ""
            }

        /**
         * NOT_LOCKABLE shares the unlocked drawable. The else branch is reached only for a null
         * state.
         */
        private fun internetLockIconFor(context: Context, value: InternetLock?): Drawable? =
            when (value) {
                InternetLock.UNLOCKED,
                InternetLock.NOT_LOCKABLE,
                -> ContextCompat.getDrawable(context, ButtonLayouts.unlocked)
                InternetLock.LOCKED_BY_PROFILE,
                InternetLock.LOCKED_ENTIRELY,
                -> ContextCompat.getDrawable(context, ButtonLayouts.locked)
                else -> null
            }

        /**
         * Follows the same grouping as internetLockIconFor and returns null only for a null state.
         */
        private fun internetLockColorFor(context: Context, value: InternetLock?): Int? =
            when (value) {
                InternetLock.UNLOCKED,
                InternetLock.NOT_LOCKABLE,
                -> context.getColor(CardColors.unlocked)
                InternetLock.LOCKED_BY_PROFILE,
                InternetLock.LOCKED_ENTIRELY,
                -> context.getColor(CardColors.locked)
                else -> null
            }
    }

    /**
     * Receives every popup menu click except the mesh info entry. It is set only through
     * setMenuListener, and equals and hashCode include it.
     */
    private var menuListener: PopupMenu.OnMenuItemClickListener? = null

    fun setMenuListener(listener: PopupMenu.OnMenuItemClickListener?) {
        menuListener = listener
    }

    /**
     * Each call returns a new mapped LiveData that captures the given context. It resolves the
     * drawable again on every icon change, but only while observed. The other Context methods
     * below work the same way on their own source.
     */
    fun iconDrawable(context: Context): LiveData<Drawable?> =
        icon.map { resource -> resolveDrawable(context, resource) }

    fun iconTintColor(context: Context): LiveData<Int> =
        iconTint.map { resource -> resolveTintColor(context, resource) }

    fun internetLockText(context: Context): LiveData<String> =
        internetLock.map { value -> internetLockTextFor(context, value) }

    fun meshStatusText(context: Context): LiveData<String> =
        meshStatus.map { value -> meshStatusTextFor(context, value) }

    fun internetLockIcon(context: Context): LiveData<Drawable?> =
        internetLock.map { value -> internetLockIconFor(context, value) }

    fun internetLockColor(context: Context): LiveData<Int?> =
        internetLock.map { value -> internetLockColorFor(context, value) }

    /**
     * Builds and shows a new PopupMenu on each call. Item visibility is decided once from the
     * current values and does not update while the menu is open. The entries driven by the action
     * set stay hidden unless a mapped action LiveData has been observed, because otherwise the set
     * is still empty.
     */
    fun bindMenu(parent: View) {
        val menu = PopupMenu(parent.context, parent)
        menu.setOnMenuItemClickListener { item -> onMenuItemSelected(this, item) }
        menu.inflate(MenuStrings.deviceMenu)

        val actualActions = actions.value
        // Shown only when MESHABLE_INFO is present and the hint is currently not visible; a null
        // meshHintVisible hides it.
        menu.menu.findItem(MenuIcons.meshInfo).isVisible =
            actualActions != null &&
                actualActions.contains(ModelAction.MESHABLE_INFO) &&
                meshHintVisible.value == false
        // A null actionsDisabled counts as disabled and hides every entry gated on this flag.
        val actionsEnabled = actionsDisabled.value == false
        val showInternetAccess = actionsEnabled && actualActions != null && actualActions.contains(
            ModelAction.INTERNET_ACCESS
        )
        // isLocked is a mapped value and stays null unless it is observed, so it falls back to
        // false here.
        val lockEntirely = isLocked.value ?: false
        val lockEntirelyLocked =
            internetLock.value === InternetLock.LOCKED_BY_PROFILE

        // Example with INTERNET_ACCESS present and isLocked observed. UNLOCKED shows lock.
        // LOCKED_BY_PROFILE gives lockEntirely true and lockEntirelyLocked true, so it also shows
        // lock. LOCKED_ENTIRELY gives true and false, so it hides lock and shows unlock.
        menu.menu
            .findItem(MenuIcons.lockInternet)
            .isVisible =
            showInternetAccess && (!lockEntirely || lockEntirelyLocked)
        menu.menu
            .findItem(MenuIcons.unlockInternet)
            .isVisible =
            showInternetAccess && lockEntirely && !lockEntirelyLocked

        // Enable appears only for DISABLED and disable only for ENABLED. With NOT_AVAILABLE
        // neither appears, because REALTIME_PRIORITY is never in the set.
        menu.menu
            .findItem(MenuIcons.enableRealtimePriority)
            .isVisible =
            actionsEnabled && actualActions != null && actualActions.contains(ModelAction.REALTIME_PRIORITY) && realtimePriority.value === RealtimePriority.DISABLED

        menu.menu
            .findItem(MenuIcons.disableRealtimePriority)
            .isVisible =
            actionsEnabled && actualActions != null && actualActions.contains(ModelAction.REALTIME_PRIORITY) && realtimePriority.value === RealtimePriority.ENABLED

        // Reads deviceRenameable directly. Unlike the other entries, it ignores actionsDisabled
        // and the action set.
        menu.menu.findItem(MenuIcons.renameDevice).isVisible = deviceRenameable.value ?: false

        // Needs ADD_TICKET, which comes from the renameable field, and actions must be enabled.
        menu.menu.findItem(MenuIcons.addTicket).isVisible =
            actionsEnabled && actualActions != null && actualActions.contains(ModelAction.ADD_TICKET)

        menu.show()
    }

    /**
     * The click kind is emitted before the flag is flipped, so hintClicks observers still read the
     * old visibility. Example: when visible is true, HIDE is emitted and visibility then becomes
     * false. When visibility is null, SHOW is emitted and it stays null. toggleWeakConnectionHint
     * below follows the same order.
     */
    fun toggleMeshHint() {
        hintClicks.value =
            if (meshHintVisible.value == true) {
                HintClick.MESH_HINT_HIDE_CLICK
            } else {
                HintClick.MESH_HINT_SHOW_CLICK
            }

        meshHintVisible.value = meshHintVisible.value?.not()
    }

    fun toggleWeakConnectionHint() {
        hintClicks.value =
            if (weakHintVisible.value == true) {
                HintClick.WEAK_CONNECTION_HINT_HIDE_CLICK
            } else {
                HintClick.WEAK_CONNECTION_HINT_SHOW_CLICK
            }

        weakHintVisible.value = weakHintVisible.value?.not()
    }

    /**
     * Compares the current values held by the LiveData fields, not the LiveData objects. The
     * result can therefore change as values change, and it depends on which mapped values are
     * observed, since unobserved ones read as null. internetLockValue, internetLockActive,
     * hintClicks, lockSuccess, lockResetRequest, deviceModelFlag, deviceTypeFlag and
     * realtimeAvailable are not compared. parentDevice is compared by calling equals on the
     * parent.
     */
    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other?.javaClass != NetworkDeviceCardModel::class.java -> false
        icon.value != (other as NetworkDeviceCardModel).icon.value -> false
        iconTint.value != other.iconTint.value -> false
        friendlyName.value != other.friendlyName.value -> false
        modelName.value != other.modelName.value -> false
        clickableTitle.value != other.clickableTitle.value -> false
        meshStatus.value != other.meshStatus.value -> false
        connections.value != other.connections.value -> false
        parentDevice.value != other.parentDevice.value -> false
        childDeviceCount.value != other.childDeviceCount.value -> false
        connectedMeshedDeviceCount.value != other.connectedMeshedDeviceCount.value -> false
        showDetails.value != other.showDetails.value -> false
        ipAddress.value != other.ipAddress.value -> false
        internetLock.value != other.internetLock.value -> false
        realtimePriority.value != other.realtimePriority.value -> false
        hasExternalLink.value != other.hasExternalLink.value -> false
        externalLinkActive.value != other.externalLinkActive.value -> false
        myDevice.value != other.myDevice.value -> false
        deviceRenameable.value != other.deviceRenameable.value -> false
        renameable.value != other.renameable.value -> false
        actionsDisabled.value != other.actionsDisabled.value -> false
        // The action sets are compared by content, so insertion order does not matter.
        actions.value != other.actions.value -> false
        hasActions.value != other.hasActions.value -> false
        parentFriendlyName.value != other.parentFriendlyName.value -> false
        internetAccessOnly.value != other.internetAccessOnly.value -> false
        isLocked.value != other.isLocked.value -> false
        isRealtimeEnabled.value != other.isRealtimeEnabled.value -> false
        isMeshMaster.value != other.isMeshMaster.value -> false
        isMeshed.value != other.isMeshed.value -> false
        hasMeshSupport.value != other.hasMeshSupport.value -> false
        isMeshable.value != other.isMeshable.value -> false
        meshableInfoOnly.value != other.meshableInfoOnly.value -> false
        hasActiveConnection.value != other.hasActiveConnection.value -> false
        meshHintVisible.value != other.meshHintVisible.value -> false
        weakHintVisible.value != other.weakHintVisible.value -> false
        menuItemClickListener.value != other.menuItemClickListener.value -> false
        actionCard.value != other.actionCard.value -> false
        meshHintActionCardModel != other.meshHintActionCardModel -> false
        meshHintActionCard != other.meshHintActionCard -> false
        suppressMeshHint.value != other.suppressMeshHint.value -> false
        suppressWeakHint.value != other.suppressWeakHint.value -> false
        ready.value != other.ready.value -> false
        else -> menuListener == other.menuListener
    }

    /**
     * Hashes the same properties that equals compares. It folds each hash with a factor of 31,
     * counts null values as 0 and lets Int overflow wrap around. The hash moves whenever any of
     * these values changes, so a model must not change while it is a key in a hash-based
     * collection.
     */
    override fun hashCode(): Int {
        var hashCode = 0
        hashCode = hashCode * 31 + (icon.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (iconTint.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (friendlyName.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (modelName.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (clickableTitle.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (meshStatus.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (connections.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (parentDevice.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (childDeviceCount.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (connectedMeshedDeviceCount.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (ipAddress.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (internetLock.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (realtimePriority.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (hasExternalLink.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (externalLinkActive.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (showDetails.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (myDevice.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (deviceRenameable.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (renameable.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (actionsDisabled.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (actions.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (hasActions.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (parentFriendlyName.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (internetAccessOnly.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (isLocked.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (isRealtimeEnabled.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (isMeshMaster.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (isMeshed.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (hasMeshSupport.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (isMeshable.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (meshableInfoOnly.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (hasActiveConnection.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (meshHintVisible.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (weakHintVisible.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (menuItemClickListener.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (actionCard.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + meshHintActionCardModel.hashCode()
        hashCode = hashCode * 31 + meshHintActionCard.hashCode()
        hashCode = hashCode * 31 + (suppressMeshHint.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (suppressWeakHint.value?.hashCode() ?: 0)
        hashCode = hashCode * 31 + (ready.value?.hashCode() ?: 0)
        return hashCode * 31 + (menuListener?.hashCode() ?: 0)
    }
}
