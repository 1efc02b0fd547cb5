/*
 * Declares a module-internal class holding nothing but an empty companion object.
 */
package app.setup.datasource

internal class InstanceHolder {
    companion object
}
