package app.home.model

/**
 * The kind of a device whose type the box does not tell; shown with the icon for devices without
 * a category.
 */
enum class GenericCategory : DeviceKind {
    GENERIC,
}
