package de.zalriza.android.one.nas.fastscroll

/**
 * Adapters of a FastScrollRecyclerView.
 */
object FastScrollAdapter {
    /**
     * The text naming the section of a list position (its first letter), shown while fast
     * scrolling.
     */
    interface SectionProvider {
        fun getSectionText(position: Int): CharSequence
    }
}
