/*
 * Single-method callback interface; implementers react in onComplete, which takes no arguments.
 */
package inappreview

interface ReviewListener {
    fun onComplete()
}
