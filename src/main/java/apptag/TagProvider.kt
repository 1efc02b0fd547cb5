package apptag

/**
 * The tag by which the app names itself to the box (as the box client's user agent) and in the
 * connection state library's log.
 */
object TagProvider {
    @JvmStatic
    fun getTag(): String = "BranoLia"
}
