/*
 * Wraps one extension entry of three optional strings as a NumberEntry with value equality:
 * displayName reads uID, phoneNumberString reads internalNumber and uri reads extension.
 */
package app.voip.numbers

import app.telephony.model.NumberEntry

class ExtensionItem2 (private val uID: String? = null,
                          private val extension: String? = null,
                          private val internalNumber: String? = null) :
    NumberEntry {

    override val displayName: String?
        get() = uID
    override val phoneNumberString: String?
        get() = internalNumber
    override val uri: String?
        get() = extension

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExtensionItem2) return false

        if (uID != other.uID) return false
        if (extension != other.extension) return false
        if (internalNumber != other.internalNumber) return false

        return true
    }

    /**
     * Hashes the same three fields as equals. uID "a" alone gives 97 * 31 * 31 = 93217, while
     * internalNumber "a" alone gives 97.
     */
    override fun hashCode(): Int {
        var result = uID?.hashCode() ?: 0
        result = 31 * result + (extension?.hashCode() ?: 0)
        result = 31 * result + (internalNumber?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ExtensionItem(" +
                "uID=$uID, " +
                "extension=$extension, " +
                "internalNumber=$internalNumber)"
    }
}
