package app.update

/** What the box says about its firmware: the installed version and an available update. */
interface UpdateEntry {
    val status: UpdateStatus
    val priority: Priority?
    /** The installed version. */
    val label: String
    /** The available version, if any. */
    val detail: String?
    /** Where the available version's release notes are. */
    val summary: String?
}
