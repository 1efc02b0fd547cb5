package payload

import entity.FirstBoxMessage

/**
 * Holds one FirstBoxMessage, fixed once the wrapper is constructed.
 */
class PayloadWrapper(
    val data: FirstBoxMessage
)
