package app.tariff

/**
 * isAllowed may return null, which callers must treat apart from true and false.
 */
interface AccessInfo {

    val accessType: AccessType
    val isAllowed: Boolean?

    /** The technologies (fiber: AON, GPON, ...) the box offers for this access type. */
    val technologies: List<app.ralberia.ConnectionTechnologyEntry>? get() = null
}
