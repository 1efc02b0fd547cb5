/*
 * Holds a value weakly. getReference returns null once that value has been collected or cleared.
 */
package navigation2

import java.lang.ref.WeakReference

class WeakReferenceHolder<T>(reference: T) {

  private val reference = WeakReference(reference)

  val getReference: T?
    get() = this.reference.get()

  fun clear() {
    reference.clear()
  }

}
