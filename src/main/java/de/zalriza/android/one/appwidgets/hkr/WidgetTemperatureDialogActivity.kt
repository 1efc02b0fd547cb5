/*
 * Shows one smart home device's card in a full-screen dialog opened from a temperature widget,
 * with the device chosen by the AIN extra under WidgetTemperatureUpdaterService.EXTRA_WIDGET_AIN.
 * On create and again on every resume it makes sure a box connection exists, then looks up the
 * device, builds a view holder and view model through the two factories and puts the card into the
 * container. The view model is dropped on pause and rebuilt on resume, and while it is a
 * SwitchViewModel, status events and dismissed dialogs redraw the card. A failed connection or an
 * unknown device shows a toast and finishes the activity.
 */
package de.zalriza.android.one.appwidgets.hkr

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import de.zalriza.android.one.activities.BaseActivity
import de.zalriza.android.one.database.models.SmartHomeBase
import dg.ActivityWidgetTemperatureDialogBinding
import de.zalriza.android.one.repository.RepositoryProvider
import analytics.AnalyticsTracker
import de.zalriza.android.fundamentals.logger.Logger
import nh.BoxRequests
import oi.SmartHomeViewHolderFactory
import oi.SmartHomeViewModelFactory
import connection.ConnectionStateHelper
import de.zalriza.android.fundamentals.utils.Toasts as ToastHelper
import ri.DialogCallbacks
import org.greenrobot.eventbus.Subscribe
import ug.SmartHomeStatusEvent
import storage.TemplateRepository
import wi.BaseViewModel
import wi.SwitchViewModel
import xe.StringIds

class WidgetTemperatureDialogActivity : BaseActivity(), DialogCallbacks {

    /**
     * Logs the widget click event as a side effect on every call, then returns the fixed screen
     * name.
     */
    override fun getAnalyticsTrackingScreenName(): String {
            AnalyticsTracker.trackEvent("widget_click_on_temperature")
            return "Temperatur_Widget"
        }

    override val context: Context
        get() = this

    /**
     * Set in onCreate and cleared in onDestroy; every binding!! access assumes the activity is
     * between the two.
     */
    private var binding: ActivityWidgetTemperatureDialogBinding? = null

    private val viewHolderFactory = SmartHomeViewHolderFactory()
    private val viewModelFactory = SmartHomeViewModelFactory()
    private var viewModel: BaseViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityWidgetTemperatureDialogBinding.inflate(LayoutInflater.from(this))
        setContentView(binding!!.root)

        connectToBox()

        // Sets the window size after the content is in place; MATCH_PARENT on both axes makes it
        // cover the whole screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroy() {
        viewModel = null
        binding = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // With the view model gone, switch events and dismissed dialogs arriving while paused do
        // not redraw; onResume rebuilds it through connectToBox.
        viewModel = null
    }

    override fun onResume() {
        super.onResume()
        connectToBox()
    }

    override fun onDialogDismissed(which: Int) {
        // Redraws only for switch devices; which button closed the dialog is not examined.
        if (viewModel is SwitchViewModel) {
            showDevice()
        }
    }

    override fun onError(error: Exception?, tag: String?) {
        Logger.error("WidgetTemperatureDialogActivity", "$tag: ${error?.message}")
    }

    /**
     * Called by EventBus for each SmartHomeStatusEvent while the activity is registered; the
     * event's content is not read, the card is simply rebuilt.
     */
    @Subscribe
    fun onSmartHomeSwitchStatusChanged(event: SmartHomeStatusEvent) {
        if (viewModel is SwitchViewModel) {
            showDevice()
        }
    }

    /**
     * A switch in state 1 gets the disable label, any other state the enable label, and that label
     * is used both in the message and on the confirm button. Cancel does nothing, and the caller's
     * listener runs only on confirm. shemeSwitch must be non-null here.
     */
    override fun showToggleConfirmation(shemeSwitch: SmartHomeBase?, listener: DialogInterface.OnClickListener?) {
        if (viewModel is SwitchViewModel) {
            val switchResId = if (shemeSwitch!!.smartHomeSwitch?.state == 1) StringIds.smart_home_actor_disable else StringIds.smart_home_actor_enable
            val switchName = getString(switchResId)
            val message = getString(StringIds.smart_home_toggle_message, shemeSwitch.name, switchName)
            AlertDialog.Builder(context)
                .setTitle(StringIds.smart_home_toggle_title)
                .setMessage(message)
                .setPositiveButton(switchName, listener)
                .setNegativeButton(android.R.string.cancel) { _, _ -> }
                .show()
        }
    }

    fun onClickBackground(view: View) {
        finish()
    }

    // Consumes clicks on the card without closing the dialog
    @Suppress("UNUSED_PARAMETER")
    fun onClickCard(view: View) {
    }

    private fun connectToBox() {
        // Connects only when not already connected; remote mode is chosen from the current box's
        // macA through ConnectionStateHelper.isRemote.
        if (BoxRequests.connection().isConnected() == false) {
            val box = RepositoryProvider.getTelbeViaRepository().getCurrent()
            if (box != null) {
                val isAlp = ConnectionStateHelper.isRemote(box.macA)
                BoxRequests.connection().connect(box, null, isAlp)
            }
        }
        // Checked again right after connect, so the card only shows if connect has taken effect by
        // now; otherwise, or when there is no current box, an error toast is shown and the
        // activity finishes.
        if (!BoxRequests.connection().isConnected()) {
            Logger.logException("Toast", "error_unexpected", Exception())
            ToastHelper.showToast(context, StringIds.error_unexpected)
            finish()
            return
        }
        showDevice()
    }

    /**
     * Throws once onDestroy has cleared the binding.
     */
    private fun getBinding() = binding!!

    private fun showDevice() {
        val intent = intent
        // A missing extra and an AIN unknown to TemplateRepository both lead to the not-found
        // branch.
        val itemAin = intent.getStringExtra(WidgetTemperatureUpdaterService.EXTRA_WIDGET_AIN)
        val device = if (itemAin != null) TemplateRepository.findDeviceByAin(itemAin) else null

        if (device != null) {
            val viewHolder = viewHolderFactory.createViewHolder(binding!!.container, device.typeCode)
            // The view holder is picked by device.typeCode, and the view model is bound to it
            // before the card is added.
            viewModel = viewModelFactory.createViewModel(viewHolder, this, device, 0, true, RepositoryProvider.getSmartHomeRepository()) as BaseViewModel
            viewHolder.bind(viewModel)
            // The card is added at full width with its height wrapping its content, in place of the
            // one shown before (the device is shown again on every resume).
            getBinding().container.removeAllViews()
            getBinding().container.addView(viewHolder.itemView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT))
        } else {
            ToastHelper.showInfoToast(context, StringIds.error_device_not_found)
            Logger.log("WidgetTemperatureDialogActivity", "Cannot open dialog, device with ain $itemAin was not found in database")
            finish()
        }
    }

    companion object
}
