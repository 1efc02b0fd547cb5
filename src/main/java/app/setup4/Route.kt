package app.setup4

/**
 * Open so that concrete routes can subclass it; describeRoute prints the subclass's simple name.
 */
internal open class Route(val route: String)
