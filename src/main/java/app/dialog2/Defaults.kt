/*
 * Open class with an empty companion object and no state.
 */
package app.dialog2

open class Defaults {

    companion object
}
