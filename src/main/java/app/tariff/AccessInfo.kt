package app.tariff

/**
 * isAllowed may return null, which callers must treat apart from true and false.
 */
interface AccessInfo {

    val accessType: AccessType
    val isAllowed: Boolean?
}
