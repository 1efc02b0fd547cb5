package payload

import entity.NasMountData

/**
 * Holds one NasMountData, fixed once the wrapper is constructed.
 */
class NasMountDataWrapper(
    val data: NasMountData
)
