package codec

/**
 * Creates the codec of the current container format.
 */
object ContainerCodecFactory {
    @JvmStatic
    fun create(): ContainerCodec = ContainerCodec()
}
