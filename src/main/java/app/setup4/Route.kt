/*
 * Base for navigation destinations; describe returns the runtime subclass's simple name.
 */
package app.setup4

open class Route(open val route: String?) {
    fun describe(): String = javaClass.simpleName
}
