package app.tariff

/**
 * isAllowed may return null, which callers must treat apart from true and false.
 */
interface AccessInfo {

    fun getAccessType(): AccessType

    fun isAllowed(): Boolean?
}
