package app.router.info

interface DeviceInfo {
    /**
     * When null, isTelbeViaRouter reports false; the match is a case-sensitive prefix.
     */
    val productName: String?
}
