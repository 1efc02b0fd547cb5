package icons

import de.zalriza.android.branolia2.R

/**
 * Finds the picture of a device by its model name (for example "FRITZ!Repeater 600", "FRITZ!Box
 * 7590", or "ROUTER" for a router of another maker), in one of the coloured sizes.
 */
object DeviceIconMapper {

    enum class IconSize {
        COLORED_SMALL,
        COLORED_MEDIUM,
        COLORED_MEDIUM_NO_PADDING,
        COLORED_LARGE,
        COLORED_LARGE_HIGHLIGHTED,
        COLORED_LARGE_IN_SOCKET,
    }

    private val boxIcons = mapOf(
        IconSize.COLORED_SMALL to R.drawable.ic_device_box_small,
        IconSize.COLORED_MEDIUM to R.drawable.ic_device_box_medium,
        IconSize.COLORED_MEDIUM_NO_PADDING to R.drawable.ic_device_box_medium,
        IconSize.COLORED_LARGE to R.drawable.ic_device_box_large,
        IconSize.COLORED_LARGE_HIGHLIGHTED to R.drawable.ic_device_box_large_highlighted,
        IconSize.COLORED_LARGE_IN_SOCKET to R.drawable.ic_device_box_large,
    )
    private val repeaterIcons = mapOf(
        IconSize.COLORED_SMALL to R.drawable.ic_device_repeater_small,
        IconSize.COLORED_MEDIUM to R.drawable.ic_device_repeater_medium,
        IconSize.COLORED_MEDIUM_NO_PADDING to R.drawable.ic_device_repeater_medium,
        IconSize.COLORED_LARGE to R.drawable.ic_device_repeater_large,
        IconSize.COLORED_LARGE_HIGHLIGHTED to R.drawable.ic_device_repeater_large_highlighted,
        IconSize.COLORED_LARGE_IN_SOCKET to R.drawable.ic_device_repeater_large,
    )
    private val routerIcons = mapOf(
        IconSize.COLORED_SMALL to R.drawable.ic_device_router_small,
        IconSize.COLORED_MEDIUM to R.drawable.ic_device_router_medium,
        IconSize.COLORED_MEDIUM_NO_PADDING to R.drawable.ic_device_router_medium,
        IconSize.COLORED_LARGE to R.drawable.ic_device_router_large,
        IconSize.COLORED_LARGE_HIGHLIGHTED to R.drawable.ic_device_router_large_highlighted,
        IconSize.COLORED_LARGE_IN_SOCKET to R.drawable.ic_device_router_large,
    )

    /** The picture of a device that the model name does not tell: the box's. */
    val defaultIconResIds: Map<IconSize, Int> = boxIcons

    /**
     * The picture of the device [model] in [size], or null for a model without one. A mesh set
     * ([isMeshSetProduct]) shows the box.
     */
    fun getIconResId(model: String?, size: IconSize, isMeshSetProduct: Boolean = false): Int? {
        if (isMeshSetProduct) return boxIcons[size]
        val name = model?.lowercase() ?: return null
        return when {
            name == "router" -> routerIcons[size]
            "repeater" in name -> repeaterIcons[size]
            "box" in name -> boxIcons[size]
            else -> null
        }
    }
}
