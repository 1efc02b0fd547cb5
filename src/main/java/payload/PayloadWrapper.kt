/*
 * Wraps one NasMountData value, referred to here as FirstBoxMessage.
 */
package payload

import app.nas.data.NasMountData as FirstBoxMessage

class PayloadWrapper(
    val data: FirstBoxMessage
)
