package app.update

/** How urgently the box recommends an available update. */
enum class Priority {
    NORMAL,
    URGENT,
}
