/*
 * start only proceeds for a FragmentActivity context and otherwise throws. A cached login manager
 * supplies the client, and the task runs on BoxConnectionMonitor's prioritized executor. The
 * callback from createUpdateCallback owns the progress dialog from then on: onError, onSuccess and
 * the update report event each dismiss it. Success also refreshes the fragment when it is a
 * TimelineFragment, and the task counts as cancelled once the fragment is being removed. All toast
 * texts are picked by ProductStringHelper from a resource table using the current MAC and the
 * TelbeVia's ddnsEnabled flag, with null treated as false.
 */
package de.zalriza.android.one.timeline

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.evmetro.ResultCallback
import app.zaltetia.BoxConnectionMonitor
import org.greenrobot.eventbus.Subscribe
import de.zalriza.android.adc.timeline.fragment.TimelineFragment
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.Toasts as ToastUtils
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.commondata.models.TelbeViaUpdateInfo
import de.zalriza.android.one.login.LoginManagerCache
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.utils.AsyncTaskRunner
import de.zalriza.android.one.utils.ProgressDialogHelper
import app.timeline.entry.BoxUpdateEntry
import boxupdate.UpdateEvent as FritzOsUpdateReportEvent
import app.product.ProductStringHelper
import app.ui.resourceids.ResourceIdTables
import app.repository.tasks.DoTelbeViaUpdateTask

/**
 * Runs a FritzOS update for one timeline update entry. It logs in first, then shows a progress
 * dialog and runs DoTelbeViaUpdateTask, and reports the outcome by toast.
 */
class TelbeViaUpdateWizard(
    private val context: Context,
    private val telbeVia: TelbeVia,
    private val fragment: Fragment,
    private val updateEntry: BoxUpdateEntry,
    private val legacyRepository: BoxRepository = RepositoryProvider.getBoxStateRepository(),
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository(),
) {

    companion object

    /**
     * The helper is nullable so both onError and handleSuccess can dismiss it without a check; the
     * fragment is passed in explicitly rather than taken from the field.
     */
    private fun createUpdateCallback(
        progressDialogHelper: ProgressDialogHelper?,
        fragment: Fragment?,
    ): ResultCallback<Unit> {
        return object : ResultCallback<Unit> {

            override fun onSuccess(result: Unit) {
                handleSuccess()
            }

            /**
             * On failure the error toast is shown first, then the exception is logged and the
             * progress dialog closed.
             */
            override fun onError(exception: Exception) {
                ToastUtils.showMessage(
                    context,
                    ProductStringHelper
                        .selectByProductType(
                            ResourceIdTables.surfaceIds,
                            telbeViaRepository.getCurrentMac(),
                            telbeVia.ddnsEnabled ?: false,
                        ),
                )
                Logger.error("TelbeViaUpdateWizard", "ERROR -> TelbeVia doUpdate failed", exception)
                progressDialogHelper?.dismiss()
            }

            /**
             * A null fragment never cancels the task; otherwise it stops counting as live only
             * while it is being removed.
             */
            override fun isCancelled(): Boolean {
                return fragment != null && fragment.isRemoving
            }

            // The box reporting the finished OS update counts as success as well
            @Subscribe
            fun onFritzOsUpdateReportEvent(event: FritzOsUpdateReportEvent) {
                // Marked as an EventBus subscriber; when the update report event is delivered to
                // it, the same success path runs as for onSuccess.
                handleSuccess()
            }

            /**
             * Both onSuccess and the event handler call this, so each signal shows its own toast
             * and triggers its own refresh.
             */
            private fun handleSuccess() {
                Logger.info("TelbeVia update success")
                ToastUtils.showMessage(
                    context,
                    ProductStringHelper
                        .selectByProductType(
                            ResourceIdTables.accentIds,
                            telbeViaRepository.getCurrentMac(),
                            telbeVia.ddnsEnabled ?: false,
                        ),
                )
                progressDialogHelper?.dismiss()
                // Only a TimelineFragment can be refreshed here; any other fragment type is just
                // logged by class name.
                if (fragment is TimelineFragment) {
                    fragment.refresh(true)
                } else {
                    Logger
                        .info("cannot refresh, parent fragment is ${fragment?.javaClass}")
                }
            }
        }
    }

    /**
     * Update info is looked up by the entry's MAC address and may be null, in which case start
     * closes the progress dialog without running a task.
     */
    private fun findUpdateInfo(updateEntry: BoxUpdateEntry): TelbeViaUpdateInfo? =
        legacyRepository.getUpdateInfo(updateEntry.macAddress)

    /**
     * The login runs first; the progress dialog, the update-info lookup and the task start all
     * happen inside its callback with the client it delivers.
     */
    fun start() {
        if (context is FragmentActivity) {
            LoginManagerCache.getOrCreateManager(context, "TelbeViaUpdateWizard")
                .loginAndGetClient(
                    context,
                    R.string.branolia_web_activation_title,
                    false,
                    callback =
                        { client ->
                            val progressDialogHelper = ProgressDialogHelper()
                            progressDialogHelper.show(
                                fragment.requireActivity(),
                                false,
                                ProductStringHelper.selectByProductType(
                                    ResourceIdTables.secondaryIds,
                                    telbeViaRepository.getCurrentMac(),
                                    telbeVia.ddnsEnabled ?: false,
                                ),
                            )
                            val updateInfo = findUpdateInfo(updateEntry)
                            if (updateInfo == null) progressDialogHelper.dismiss()
                            updateInfo?.let { telbeViaUpdateInfo ->
                                val updateTask =
                                    DoTelbeViaUpdateTask(
                                        context,
                                        telbeViaUpdateInfo,
                                        telbeVia,
                                        client,
                                        createUpdateCallback(progressDialogHelper, fragment),
                                    )
                                // The update task is not run on a default executor but handed to
                                // the prioritized executor of BoxConnectionMonitor's task
                                // executor.
                                AsyncTaskRunner.execute(
                                    updateTask,
                                    BoxConnectionMonitor.getInstance()
                                        .taskExecutor
                                        .getPrioritizedExecutor(),
                                )
                            }
                        },
                )
        } else {
            // A context that is not a FragmentActivity is rejected with an error rather than
            // ignored, so callers must pass an activity.
            throw IllegalAccessError(
                "Accessing TelbeViaUpdateWizard without context from FragmentActivity is not allowed!",
            )
        }
    }
}
