/*
 * Models one device in the home network with its category, name and connection details, plus a
 * mutable list of status tags kept outside the constructor. Because the tags are a body property,
 * the class overrides equality, hashing and text output to include them, and supplies duplicate()
 * to carry them into a copy.
 */
package app.home.model

import de.zalriza.android.branolia.core.domain.utils.KeyProvider

data class HomeNetworkDevice(
    val category: DeviceKind,
    var title: String,
    val isActive: Boolean = true,
    val modelName: String? = null,
    val ipAddress: String? = null,
    val macAddress: String? = null
) : KeyProvider {
    val statusTags: MutableList<StatusTag> = mutableListOf()
    
    fun addStatusTag(status: StatusTag) {
        statusTags.add(status)
    }
    
    fun duplicate(): HomeNetworkDevice {
        // copy() runs the body initializer again, so the copy starts with a new empty tag list;
        // the next step fills it, leaving the two lists independent.
        val copy = this.copy()
        copy.let {
            it.statusTags.addAll(this.statusTags)
        }
        return copy
    }
    
    fun hasStatusTag(status: StatusTag): Boolean {
        return (statusTags.contains(status))
    }
    
    /**
     * Joins the fields with no separator and leaves out the status tags, so two devices that
     * differ only in tags get the same key.
     */
    override fun getKey(): String = "$category$title$modelName$isActive$ipAddress$macAddress"
    
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HomeNetworkDevice) return false
        if (this.category      != other.category     ) return false
        if (this.title         != other.title        ) return false
        if (this.modelName     != other.modelName    ) return false
        if (this.isActive      != other.isActive     ) return false
        if (this.ipAddress     != other.ipAddress    ) return false
        if (this.macAddress    != other.macAddress   ) return false
        if (this.statusTags    != other.statusTags   ) return false
        return true
    }
    
    override fun hashCode(): Int {
        var hash = category.hashCode()
        hash = 31 * hash + title.hashCode()
        hash = 31 * hash + (modelName?.hashCode() ?: 0)
        hash = 31 * hash + isActive.hashCode()
        hash = 31 * hash + (ipAddress?.hashCode() ?: 0)
        hash = 31 * hash + (macAddress?.hashCode() ?: 0)
        hash = 31 * hash + statusTags.hashCode()
        return hash
    }
    
    override fun toString(): String {
        return "HomeNetworkDevice(category=$category, title='$title', modelName='$modelName' isActive=$isActive, " +
                "ipAddress=$ipAddress, macAddress=$macAddress) :: statusTags=$statusTags"
    }
}
