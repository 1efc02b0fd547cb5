package app.product.type

import app.logging.AppLogger

/**
 * Enum class representing the different product types, derived from a device model name.
 * @property BOX Represents a router box.
 * @property REPEATER Represents a Repeater or WLAN-Repeater device.
 * @property MESH_SET Represents a mesh network set.
 * @property UNKNOWN Represents an unknown ProductType, used when a product type cannot be determined.
 */
enum class ProductType {
    /**
     * Match order below decides the type: the first pattern that fits wins.
     */
    BOX,
    REPEATER,
    POWERLINE,
    MESH_SET,
    UNKNOWN;

    companion object {
        const val TAG = "FritzProductType"
        /**
         * Patterns ignore case and need at least one character after the prefix, so a bare
         * "FRITZ!Box" falls through to the fallback. A repeater name counts as MESH_SET when
         * isMeshProduct is set.
         */
        fun fromModelName(
            modelName: String,
            isMeshProduct: Boolean = false,
            fallbackProductType: ProductType? = null
        ): ProductType {
            return when {
                modelName.matches("FRITZ!Box.+".toRegex(RegexOption.IGNORE_CASE)) -> BOX
                modelName.matches("FRITZ!(WLAN )?Repeater.+".toRegex(RegexOption.IGNORE_CASE)) -> if (isMeshProduct) MESH_SET else REPEATER
                modelName.matches("FRITZ!Mesh.+".toRegex(RegexOption.IGNORE_CASE)) -> MESH_SET
                modelName.matches("FRITZ!Powerline.+".toRegex(RegexOption.IGNORE_CASE)) -> POWERLINE
                else -> run {
                    AppLogger.instance.debug(
                        TAG,
                        "modelName : $modelName and isMeshProduct : $isMeshProduct yield UNKNOWN FritzProductType"
                    )
                    // A null fallback yields UNKNOWN.
                    fallbackProductType ?: UNKNOWN
                }
            }
        }
    }
}
