package de.zalriza.android.one.utils

import analytics.AnalyticsHelper
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.telephony.Call
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Finds the answering machine indexes in the path of a [Call] and marks its message as read.
 */
class TamUtils {
    companion object {
        private val DOT_PATTERN = Regex("""\.""")

        /*
         * The index of the URL is separated with dots, take the last part as possible index.
         */
        fun parseLastIndex(path: String): Int {
            return try {
                val list = path.split(DOT_PATTERN)
                if (list.isEmpty()) {
                    -1
                } else list[list.size - 1].toInt()
            } catch (nfe: NumberFormatException) {
                -1
            }
        }

        /*
         * The index of the remote URL is separated with dots, take the second last part as possible TAM index.
         */
        fun parseSecondLastIndex(path: String): Int {
            return try {
                val list = path.split(DOT_PATTERN)
                if (list.size <= 1) {
                    -1
                } else list[list.size - 2].toInt()
            } catch (nfe: NumberFormatException) {
                -1
            }
        }

        /**
         * Only answered calls are marked. A null path throws outside the try and reaches the
         * caller.
         */
        suspend fun markMessageRead(macA: String, call: Call, dispatcher: CoroutineDispatcher) {
            if (call.isAnswered) {
                val tamIndex = parseSecondLastIndex(call.path!!)
                val messageIndex = parseLastIndex(call.path!!)
                // -1 signals a part that could not be parsed, so both indexes must be at least 0
                // before the box is asked.
                if (messageIndex > -1 && tamIndex > -1) {
                    try {
                        runMarkMessageRead(macA, tamIndex, messageIndex, dispatcher)
                    } catch (e: Exception) {
                        // Request failures are logged and reported to analytics, not rethrown, so
                        // the caller is never told the message stayed unread.
                        Logger.error("markMessageRead", "Error while performing request to mark TAM message as read.", e)
                        AnalyticsHelper.logException(e)
                    }
                }
            }
        }

        /**
         * Marks the given answering machine message as read on the box.
         */
        private suspend fun runMarkMessageRead(
                macA: String,
                tamIndex: Int,
                messageIndex: Int,
                dispatcher: CoroutineDispatcher
        ) = withContext(dispatcher) {
            // The connection lookup and the TAM request both run on the supplied dispatcher.
            BoxConnectionManagerProvider.getManager().getClient(macA)
                .getTelephonyApi().markTamMessageRead(tamIndex, messageIndex)
        }
    }
}
