/*
 * Features whose availability is recomputed on every property read by running their condition
 * lambdas, which delegate to BoxCapabilities; all conditions must hold, and an empty array means
 * available.
 */
package featureflags

enum class ConditionalFeature(private val conditions: Array<() -> Boolean>) {

    WLAN_INFO(arrayOf({ BoxCapabilities.supportsWlanInfo() })),

    RENAME_MESH_REPEATER_DURING_EE(arrayOf({
        BoxCapabilities.supportsRenameMeshRepeater()
    })),

    RENAME_MESH_MASTER_DURING_EE(
        arrayOf({
            BoxCapabilities.supportsRenameMeshMaster()
        }),
    );

    val isAvailable: Boolean
        get() {
            for (condition in conditions) {
                if (!condition()) {
                    return false
                }
            }
            return true
        }

    val isNotAvailable: Boolean
        get() = !isAvailable
}
