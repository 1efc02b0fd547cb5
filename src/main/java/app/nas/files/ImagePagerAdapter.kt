package app.nas.files

import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import de.zalriza.android.one.nas.fragment.ImageViewerFragment
import de.zalriza.android.one.nas.util.PathUtils

/**
 * Adapter serving the viewer pages in photo viewer.
 *
 * <p>Keeps the paths of all images to display and creates a viewer fragment for each page on demand.
 */
class ImagePagerAdapter(fm: FragmentManager,
                        private val imageUris: MutableList<String>) : FragmentStatePagerAdapter(fm, 1) {
    private var currentFragment : ImageViewerFragment? = null
    // -4711 marks that no page has been made primary yet
    private var currentPosition = -4711


    override fun getCount(): Int {
        return imageUris.size
    }

    override fun setPrimaryItem(container : ViewGroup, position: Int, `object`:Any) {
        super.setPrimaryItem(container, position, `object`)
        // When the same page is made primary again, it is disabled here and enabled again below,
        // so it ends up enabled.
        if(currentFragment != null && currentPosition != -4711) {
            // the previous page no longer handles events
            currentFragment!!.setEventsEnabled(false)
        }
        // store the fragment of the page now shown
        currentFragment = `object`as ImageViewerFragment
        currentPosition = position
        currentFragment!!.setEventsEnabled(true)
    }

    fun getCurrentFragment(): ImageViewerFragment? {
        return currentFragment
    }

    override fun getItem(position: Int): ImageViewerFragment {
        return ImageViewerFragment.create(this.imageUris.get(position), position)
    }

    override fun getPageTitle(position: Int): String? {
        return PathUtils.stripFirstSegment(imageUris.get(position))
    }

    fun renameImage(path: String, oldName: String, newName: String) {
        val oldPath = PathUtils.joinPaths(path, oldName)
        val imageCount = imageUris.size
        for (i in 0 until imageCount) {
            if (imageUris.get(i) == oldPath) {
                // Only the first matching path is replaced; the data set change refreshes page
                // titles.
                imageUris.set(i, PathUtils.joinPaths(path, newName))
                notifyDataSetChanged()
                return
            }
        }
    }

    companion object

}
