package animation

import androidx.recyclerview.widget.DefaultItemAnimator

/**
 * The list's default item animator.
 */
open class DefaultItemAnimatorCompat : DefaultItemAnimator()
