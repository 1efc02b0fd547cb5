/*
 * Wraps one NasUnmountData value, referred to here as NasMountData.
 */
package payload

import app.nas.data.NasUnmountData as NasMountData

class NasMountDataWrapper(
    val data: NasMountData
)
