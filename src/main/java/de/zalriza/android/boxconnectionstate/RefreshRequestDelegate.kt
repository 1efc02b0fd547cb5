/*
 * Queues refresh work for a set of TelbeVia items through one unlimited channel, so that one
 * reader coroutine runs each doRefresh call in turn. Each enqueueRefresh call launches its own
 * sender job. The first sender to run creates the channel and its reader under the object lock,
 * and later senders reuse that channel. Sender and reader jobs are both kept in pendingJobs.
 * cancelAll cancels and clears those jobs, then closes and drops the channel, so the next enqueue
 * starts a new channel and reader. setRequestScope must be called before enqueueRefresh.
 */
package de.zalriza.android.boxconnectionstate

import de.zalriza.android.boxconnectionstate.commons.UninitializedException
import de.zalriza.android.boxconnectionstate.connectivitystate.NetworkState
import de.zalriza.android.boxconnectionstate.models.TelbeVia
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ClosedSendChannelException

/**
 * Delegate that processes refresh requests for multiple FRITZ!Boxes
 * using a coroutine [Channel]-backed FIFO queue.
 *
 * All requests are dispatched to a single channel consumer coroutine, which ensures
 * that refresh operations are processed sequentially.
 *
 * This object must be initialized with a [RefreshRequestScope] before use
 * via [setRequestScope].
 */
object RefreshRequestDelegate {

    /**
     * Each message carries its own callbacks and network state, so callers with different refresh
     * logic can share one queue.
     */
    private data class ChannelMessage(
        val telbeVia: TelbeVia,
        val networkState: NetworkState,
        val doRefresh: suspend (TelbeVia, NetworkState) -> Unit,
        val log: (tag: String, msg: String, throwable: Throwable?) -> Unit,
    )

    private lateinit var refreshRequestScope: RefreshRequestScope
    /**
     * Null until the first sender runs and again after cancelAll; it is read and written only
     * under the object lock.
     */
    private var channel: Channel<ChannelMessage>? = null
    /**
     * Holds every sender job plus the reader job; it is changed only inside blocks synchronized on
     * this object.
     */
    private val pendingJobs: MutableList<Job> = mutableListOf()
    private val TAG = RefreshRequestDelegate::class.java.name

    @Synchronized
    fun setRequestScope(refreshRequestScope: RefreshRequestScope) {
        // Only the first scope passed in is kept; later calls are ignored, so the scope cannot be
        // replaced.
        if (!this::refreshRequestScope.isInitialized) this.refreshRequestScope = refreshRequestScope
    }

    @Synchronized
    fun isInitialized(): Boolean = this::refreshRequestScope.isInitialized

    private fun Set<TelbeVia>.joinBoxNames() = this.joinToString { it.macA }

    /**
     * The loop ends only when the channel is closed and drained. CancellationException is rethrown
     * so that cancelAll can stop the reader, while other failures are logged and the next message
     * is read.
     */
    private suspend fun Channel<ChannelMessage>.process() {
        for (message in this) {
            message.log(TAG, "Reading ${message.telbeVia} from channel.", null)
            try {
                message.doRefresh(message.telbeVia, message.networkState)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                message.log(TAG, "Refresh of ${message.telbeVia} failed.", e)
            }
        }
    }

    private fun launchSender(
        fritzBoxes: Set<TelbeVia>,
        doRefresh: suspend (TelbeVia, NetworkState) -> Unit,
        log: (tag: String, msg: String, throwable: Throwable?) -> Unit,
        networkState: NetworkState,
    ): Job {
        return refreshRequestScope.launch(
            name = "SendToIncomingChannel (${fritzBoxes.joinBoxNames()})",
        ) {
            // The consumer coroutine is started together with the first channel
            val sendChannel = synchronized(this@RefreshRequestDelegate) {
                // Creating the channel and launching its reader in the same locked step keeps two
                // concurrent senders from starting two readers.
                channel ?: Channel<ChannelMessage>(Channel.UNLIMITED).also { newChannel ->
                    channel = newChannel
                    pendingJobs.add(
                        refreshRequestScope.launch(
                            name = "ReadFromIncomingChannel",
                        ) {
                            newChannel.process()
                        }
                    )
                }
            }
            // If cancelAll closes the channel after this sender got it, send throws
            // ClosedSendChannelException, and the boxes not yet sent are dropped after one log
            // line.
            try {
                sendToChannel(sendChannel, fritzBoxes, networkState, doRefresh, log)
            } catch (e: ClosedSendChannelException) {
                log(TAG, "channel closed (${fritzBoxes.joinBoxNames()})", null)
            }
        }
    }

    private suspend fun sendToChannel(
        sendChannel: Channel<ChannelMessage>,
        fritzBoxes: Set<TelbeVia>,
        networkState: NetworkState,
        doRefresh: suspend (TelbeVia, NetworkState) -> Unit,
        log: (tag: String, msg: String, throwable: Throwable?) -> Unit,
    ) {
        // With UNLIMITED capacity, send does not wait for the reader, so a sender finishes once
        // every item is queued.
        fritzBoxes.forEach { telbeVia ->
            log(TAG, "Sending $telbeVia to channel.", null)
            sendChannel.send(
                ChannelMessage(
                    telbeVia = telbeVia,
                    networkState = networkState,
                    doRefresh = doRefresh,
                    log = log,
                )
            )
        }
    }

    fun enqueueRefresh(
        fritzBoxes: Set<TelbeVia>,
        doRefresh: suspend (TelbeVia, NetworkState) -> Unit,
        log: (tag: String, msg: String, throwable: Throwable?) -> Unit,
        networkState: NetworkState,
    ) {
        // The lazy message lambda throws UninitializedException itself, so callers get that type
        // rather than IllegalStateException.
        check(isInitialized()) { throw UninitializedException() }

        // An empty set returns before anything is logged or launched.
        if (fritzBoxes.isEmpty()) return

        log(TAG, "Queueing refresh requests for ${fritzBoxes.size} FRITZ!Box(es).", null)
        synchronized(this@RefreshRequestDelegate) {
            pendingJobs.add(
                launchSender(fritzBoxes, doRefresh, log, networkState)
            )
        }
    }

    fun cancelAll() {
        synchronized(this@RefreshRequestDelegate) {
            pendingJobs.forEach {
                it.cancel()
            }
            pendingJobs.clear()
            // Setting the channel to null makes the next sender create a new channel and reader.
            channel?.let {
                it.close()
                channel = null
            }
        }
    }
}
