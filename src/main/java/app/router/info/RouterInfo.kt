package app.router.info

/** Business logic for determining the type of router the device is connected to and additional information of the network. */
interface RouterInfo {
    /**
     * A null role counts as not primary.
     */
    fun isPrimaryRole(): Boolean = role == ConnectionRole.PRIMARY

    /**
     * A null meshFlag counts as false, so an unknown mesh state is never a repeater.
     */
    fun isSecondaryMeshRepeater(): Boolean = role == ConnectionRole.SECONDARY && meshFlag == true

    fun isTelbeViaRouter(): Boolean = deviceInfo?.productName?.startsWith("FRITZ!Box") == true

    /**
     * Also requires a FRITZ!Box product name, so null deviceInfo or productName yields false.
     */
    fun isTelbeViaRepeater(): Boolean =
        role == ConnectionRole.SECONDARY && meshFlag == true && isTelbeViaRouter()

    val role: ConnectionRole?
    val meshFlag: Boolean?
    val deviceInfo: DeviceInfo?
}
