package app.product

import app.tracking.ErrorReporter
import app.logging.AppLogger
import app.product.type.ProductType

object ProductStringHelper {

    /**
     * Selects the item for the product type (box, repeater, mesh set) of the given model;
     * product types without an item are logged and reported, and the first item is returned.
     */
    fun <S> selectByProductType(
        array: Array<S>,
        modelName: String,
        isMeshProduct: Boolean = false,
        fallbackProductType: ProductType? = null
    ): S {
        val productType = ProductType.fromModelName(modelName, isMeshProduct, fallbackProductType)
        // The array must hold at least three items, ordered box, repeater, mesh set. A shorter
        // array throws for the later types.
        return when (productType) {
            ProductType.BOX -> {
                array[0]
            }

            ProductType.REPEATER -> {
                array[1]
            }

            ProductType.MESH_SET -> {
                array[2]
            }

            // Powerline and unknown types still return the box item after logging and reporting,
            // so callers always get a value.
            ProductType.POWERLINE,
            ProductType.UNKNOWN -> {
                AppLogger.warn("ProductStringHelper", "There was no array item for deviceType: ${productType.name} for modelName: $modelName")
                ErrorReporter.report(IllegalArgumentException("Invalid deviceType: ${productType.name} for modelName: $modelName"))
                array[0]
            }
        }
    }

    /**
     * Resolves a model name to a consumer-friendly display name.
     * For mesh products, a known repeater model is mapped to its mesh set name.
     * In all other cases the original model name is returned unchanged.
     */
    fun resolveModelName(modelName: String, isMeshProduct: Boolean): String {
        if (!isMeshProduct) return modelName
        // Unmapped repeater names are returned unchanged.
        return MeshSetMapping.getMeshSetNames()[modelName] ?: modelName
    }
}
