/*
 * Stores a VLAN priority bit and an auto-priority flag, exposed through Normalizable as level and
 * isValid. equals and hashCode cover both fields.
 */
package domain

import app.tariff.Normalizable

/**
 * VLAN priority settings.
 */
class VlanPriority(
    private var vlanPriorityBit: Int?,
    private var isAutoVlanPriority: Boolean?
) : Normalizable {
    override val isValid: Boolean? get() = isAutoVlanPriority

    override val level: Int? get() = vlanPriorityBit

    /**
     * Sets the VLAN priority bit.
     */
    fun setVlanPriorityBit(level: Int?) {
        vlanPriorityBit = level
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VlanPriority) return false

        if (vlanPriorityBit != other.vlanPriorityBit) return false
        if (isAutoVlanPriority != other.isAutoVlanPriority) return false

        return true
    }

    override fun hashCode(): Int {
        // A null field contributes 0 to the hash.
        var result = vlanPriorityBit.hashCode()
        result = 31 * result + isAutoVlanPriority.hashCode()
        return result
    }

    override fun normalize() {
        // Only an auto flag of true clears the bit: VlanPriority(5, true) ends with level null,
        // while false or null keeps 5.
        if (isValid == true) {
            setVlanPriorityBit(null)
        }
    }

    override fun toString(): String {
        return "VlanPriorityDomainImpl(" +
                "vlanPriorityBit=" + vlanPriorityBit +
                ", isAutoVlanPriority=" + isAutoVlanPriority +
                ")"

    }
}
