/*
 * Wraps an optional model name as a DeviceInfo whose productName returns it; equality, hashing and
 * the printed form depend on that name alone, and a null name hashes to 0.
 */
package app.internet

import app.router.info.DeviceInfo

class MeshInformationPrimary2(
    val modelName: String? = null
) : DeviceInfo {
    override val productName get() = modelName

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MeshInformationPrimary2) return false

        if (modelName != other.modelName) return false

        return true
    }

    override fun hashCode(): Int =
        modelName?.hashCode() ?: 0

    override fun toString(): String =
        "MeshInformationPrimary(modelName=$modelName)"

}
