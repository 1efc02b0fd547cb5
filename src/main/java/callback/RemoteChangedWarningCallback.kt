package callback

/** Told when the user accepts the warning that the box's remote access changed. */
interface RemoteChangedWarningCallback {
    fun onAccept()
}
