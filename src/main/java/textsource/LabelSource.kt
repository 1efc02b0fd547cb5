package textsource

/**
 * The non-null String return type forbids implementations from returning null.
 */
interface LabelSource {
    /**
     * A label
     */
    fun getLabel(): String
}
