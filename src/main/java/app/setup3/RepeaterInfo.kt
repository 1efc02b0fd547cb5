package app.setup3

/**
 * A repeater set up in this run (the one of the initial setup, or one added by the repeater
 * wizard), as app.boxinfo2's toBoxSummary builds it from the box search's result: its address,
 * its name (the search's serialNumber), its model (productNumber) and its mesh state. The user may
 * give it another name (friendlyName) before it is renamed on the box.
 */
data class RepeaterInfo(
    val ip: String?,
    private val name: String,
    val productNumber: String,
    val connectonLocalOnly: Boolean,
    val meshEnabled: Boolean,
    val newHome: Boolean,
    val isMeshMaster: Boolean = false,
) {
    var friendlyName: String = name

    val modelName: String get() = productNumber

    val isPartOfMeshSet: Boolean get() = meshEnabled

    fun name(): String = friendlyName

    /** Every repeater kept here has been set up already. */
    fun isAlreadyAdded(): Boolean = true
}
