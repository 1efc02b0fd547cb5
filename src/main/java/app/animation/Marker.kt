/*
 * Gives an animation marker its identifying string, exposed as marker.
 */
package app.animation

interface Marker {
    val marker: String
}
