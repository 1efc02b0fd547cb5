/*
 * Shows one network device as a card whose inflated data binding is driven by a
 * NetworkDeviceCardModel given through setViewModel. Click listeners set from outside are stored
 * in fields. Popup menu clicks are routed by item id to those listeners, while some setters also
 * attach the listener straight to buttons. Two LiveData observers on the model animate the blue
 * and yellow action cards. When the model reports actions, a ChangeBounds transition is started on
 * the nearest RecyclerView ancestor so the row's size change is animated too.
 */
package de.zalriza.android.adc.networkdevicecard

import android.content.Context
import android.transition.ChangeBounds
import android.transition.Transition
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.PopupMenu
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.connection.ui.AttrIds
import app.connection.ui.ConnectionListRenderer
import connection.LayoutIds
import connection.MenuIds
import app.connection.ui.NetworkDeviceCardModel
import databinding.NetworkDeviceCardBinding
import de.zalriza.android.adc.actioncard.ActionCardView

/**
 * View which displays information about a network device ([NetworkDeviceCardModel]).
 *
 * It also hosts the [ActionCardView]s of the device, whose visibility changes are animated.
 */
class NetworkDeviceCard constructor(context: Context, attributeSet: AttributeSet?): FrameLayout(context, attributeSet),
    PopupMenu.OnMenuItemClickListener {

    private val binding: NetworkDeviceCardBinding
    private  val deviceConnectionRenderer: ConnectionListRenderer
    private val groupListRenderer: ConnectionListRenderer

    /**
     * Stored so that onMenuItemClick can reach them, and so that meshClickListener can be handed
     * again to each newly bound model.
     */
    private var internetLockClickListener: OnClickListener? = null
    private var realtimePriorityClickListener: OnClickListener? = null
    private var primaryActionListener: OnClickListener? = null
    private var secondaryActionListener: OnClickListener? = null
    private var meshClickListener: OnClickListener? = null
    private var launchExternalLinkClickListener: OnClickListener? = null
    private var showDetailsClickListener: OnClickListener? = null

    /**
     * Registered with observeForever in setViewModel, so these stay active whatever the lifecycle
     * state is, until a different model is bound; the emitted value must be non-null because !!
     * throws on null.
     */
    private val meshHintObserver = Observer<Boolean?> { visible ->
        animateVisibility(binding.deviceActionCardBlue, visible!!)
    }
    private val weakHintObserver = Observer<Boolean?> { visible ->
        animateVisibility(binding.deviceActionCardYellow, visible!!)
    }

    init {
        binding = NetworkDeviceCardBinding.inflate(LayoutInflater.from(context), this, true)
        // The hosting context must be a LifecycleOwner, or this cast throws ClassCastException;
        // the binding needs an owner to observe LiveData used in the layout.
        binding.lifecycleOwner = getContext() as LifecycleOwner
        deviceConnectionRenderer = ConnectionListRenderer(binding.deviceConnectionList, false)
        // Both renderers get the same connections list in setViewModel; they differ only in target
        // view and the boolean flag.
        groupListRenderer = ConnectionListRenderer(findViewById(MenuIds.group_list_view_id), true)
        // The container's own LayoutTransition does not animate its ancestors; ancestor resizing
        // is animated by beginTransition on the RecyclerView instead.
        binding.networkDeviceContainer.layoutTransition?.setAnimateParentHierarchy(false)
    }

    private fun animateVisibility(view: View, show: Boolean) {
        // No-op when the current state already matches, e.g. show=true on a VISIBLE view. This
        // method only plays an animation; it never sets visibility itself.
        if ((view.visibility == View.VISIBLE) == show) {
            return
        }

        if (show) {
            val anim = AnimationUtils.loadAnimation(context, AttrIds.first)
            view.startAnimation(anim)
        } else {
            val anim = AnimationUtils.loadAnimation(context, AttrIds.second)
            view.startAnimation(anim)
        }

        // A missing model or a null hasActions value counts as false, so no transition is started.
        val hasActions = binding.viewModel?.hasActions?.value
        if (hasActions == true) {
            beginTransition(binding.networkDeviceContainer)
        }
}

    /**
     * Checks v itself first, then recurses up the parent chain; returns null once a parent is not
     * a View, such as at the hierarchy root.
     */
    private fun findRecyclerParent(v: View): ViewGroup? {
        if (v is RecyclerView) {
            return v
        }

        return (v.parent as? View)?.let {
            findRecyclerParent(v = it)
        }
    }

    private fun beginTransition(view: View) {
        val parent = findRecyclerParent(view)

        if (parent != null) {
            // Running transitions are ended first so the new one starts from the current bounds
            // instead of overlapping; beginDelayedTransition then animates only the next layout
            // pass of the parent.
            TransitionManager.endTransitions(parent)

            val transition: Transition = ChangeBounds()
            transition.interpolator = LinearInterpolator()
            transition.duration = context.resources.getInteger(LayoutIds.layout_main).toLong()

            TransitionManager.beginDelayedTransition(parent, transition)
        }
    }

    fun setSecondaryActionListener(listener: OnClickListener?) {
        secondaryActionListener = listener
    }

    fun setPrimaryActionListener(listener: OnClickListener?) {
        primaryActionListener = listener
    }

    /**
     * Only a null item returns false; any other item, even an unmatched id, is reported as
     * handled. Listeners receive the item's actionView, which may be null.
     */
    override fun onMenuItemClick(item: MenuItem?): Boolean {
        if (item == null) return false

        when (item.itemId) {
            MenuIds.internet_lock_item_a, MenuIds.internet_lock_item_b -> internetLockClickListener?.onClick(item.actionView)
            MenuIds.realtime_item_a, MenuIds.realtime_item_b -> realtimePriorityClickListener?.onClick(item.actionView)
            MenuIds.primary_action_item -> primaryActionListener?.onClick(item.actionView)
            MenuIds.secondary_action_item -> secondaryActionListener?.onClick(item.actionView)
        }

        return true
    }

    /**
     * Assigns a listener which is called when the corresponding given Menu Entry was clicked
     */
    fun setInternetLockClickListener(listener: OnClickListener?) {
        internetLockClickListener = listener
    }

    fun setLaunchExternalLinkClickListener(listener: OnClickListener?) {
        binding.externalLinkButton1.setOnClickListener(listener)
        binding.externalLinkButton2.setOnClickListener(listener)
        launchExternalLinkClickListener = listener
    }

    fun setMeshClickListener(listener: OnClickListener?) {
        meshClickListener = listener
        // Applied to the current model if one is bound; setViewModel re-applies the stored value,
        // so this may be called before or after binding.
        binding.viewModel?.menuItemClickListener?.value = listener
    }

    fun setRealtimePriorityClickListener(listener: OnClickListener?) {
        realtimePriorityClickListener = listener
    }

    fun setShowDetailsButtonClickListener(listener: OnClickListener?) {
        binding.showDetailsButton.setOnClickListener(listener)
        showDetailsClickListener = listener
    }

    /**
     * Binding an equal model returns early. Old observers are removed before the new model is
     * observed, so a replaced model no longer animates this card. Connections are rendered once
     * from their current value and are not observed afterwards.
     */
    internal fun setViewModel(viewModel: NetworkDeviceCardModel) {
        if (binding.viewModel == viewModel) return

        binding.viewModel?.let { old ->
            old.meshHintVisible.removeObserver(meshHintObserver)
            old.weakHintVisible.removeObserver(weakHintObserver)
        }
        binding.viewModel = viewModel
        viewModel.setMenuListener(this)
        viewModel.menuItemClickListener.value = this.meshClickListener
        deviceConnectionRenderer.render(viewModel.connections.value)
        groupListRenderer.render(viewModel.connections.value)
        viewModel.meshHintVisible.observeForever(meshHintObserver)
        viewModel.weakHintVisible.observeForever(weakHintObserver)
    }
}
