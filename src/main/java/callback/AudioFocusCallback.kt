/*
 * Callback for losing audio focus and for regaining it, with a duck flag.
 */
package callback

interface AudioFocusCallback {
    fun onFocusLost()

    fun onFocusGained(canDuck: Boolean)
}
