package app.update

/** Where the box's search for a firmware update stands. */
enum class UpdateStatus {
    IDLE,
    RUNNING,
    DONE,
    UPDATEAVAILABLE,
}
