/*
 * Replays cloud messages that were stored for a box, then deletes them. start enqueues this job
 * with the box's MAC under the "macA" extra. onHandleWork looks the box up by that MAC in the
 * TelbeVia store and, on the cloud messaging scope, passes each box it receives to processBox.
 * processBox ignores a null box and otherwise calls processStoredMessages. That method loads the
 * box's stored messages by its label and gives each message's text to a handler chosen by the
 * message code, deleting every message after its turn.
 */
package de.zalriza.android.one.acm.services

import androidx.core.app.JobIntentService
import android.content.Context
import android.content.Intent
import app.acm.AcmHandlerFactory
import app.acm.CloudMessagingManager
import jobs.BaseJobService
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.fundamentals.utils.StringUtils
import de.zalriza.android.one.R
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.utils.jvmCollect

class ProcessSavedCloudMessagesService : BaseJobService() {

    /**
     * Stored messages are read and deleted through this repository, keyed by the box label.
     */
    private val cloudMessageRepository: BoxRepository = RepositoryProvider.getBoxStateRepository()
    private val telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository()

    override fun onHandleWork(intent: Intent) {
        if (intent == null) {
            return
        }
        val macA = intent.getStringExtra("macA")
        // A missing or empty MAC ends the work without looking up any box.
        if (StringUtils.isNullOrEmpty(macA)) {
            return
        }
        macA?.let {
            // The box's first value from the flow triggers processBox on the cloud messaging scope.
            // A null box is skipped there.
            telbeViaRepository.observeByMac(it).jvmCollect(
                CloudMessagingManager.scope
            ) { telbeVia: TelbeVia? ->
                processBox(this, telbeVia)
            }
        }
    }

    private fun processStoredMessages(telbeVia: TelbeVia) {
        val storedMessagesStateModel =
            cloudMessageRepository.getCloudMessages(telbeVia.label)
        // Each message is deleted after its turn even when no handler exists for its code or the
        // handler threw, so such a message is not kept for a later run.
        for (cloudMessageModel in storedMessagesStateModel) {
            val message = "Processing stored ACM message with id" + cloudMessageModel.code
            Logger.debug("ProcessSavedCloudMessagesService", message)
            val code = cloudMessageModel.code!!
            val handler = AcmHandlerFactory.createHandler(
                this, telbeVia, code,
                coroutineScope = CloudMessagingManager.scope
            )
            if (handler != null) {
                try {
                    // Every replayed message gets true as the second argument; a handler exception
                    // is logged and the loop continues with the next message.
                    handler.receiveData(cloudMessageModel.text!!, true)
                } catch (e: Exception) {
                    Logger.error("ProcessSavedCloudMessagesService", "", e)
                }
            }
            val id = cloudMessageModel.code
            var serviceClassName = ProcessSavedCloudMessagesService::class.java
                .canonicalName
            serviceClassName = "Deleting stored ACM message with id $id with $serviceClassName"
            Logger.debug("ProcessSavedCloudMessagesService", serviceClassName!!)
            cloudMessageRepository.deleteModel(cloudMessageModel)
        }

    }

    companion object {

        fun start(context: Context, macA: String?) {
            val intent = Intent(context, ProcessSavedCloudMessagesService::class.java)
            intent.putExtra("macA", macA)
            // The job ID comes from the config_jobId_cloudMessaging integer resource.
            // JobIntentService expects the same ID for all work enqueued to one service class.
            JobIntentService.enqueueWork(
                context,
                ProcessSavedCloudMessagesService::class.java,
                context.resources.getInteger(R.integer.config_jobId_cloudMessaging),
                intent
            )
        }

        private fun processBox(
            processSavedCloudMessagesService:
            ProcessSavedCloudMessagesService,
            telbeVia: TelbeVia?
        ) {
            // A null box leads to no processing at all, so no stored message is touched.
            telbeVia?.let {
                processSavedCloudMessagesService.processStoredMessages(it)
            }
        }

    }

}
