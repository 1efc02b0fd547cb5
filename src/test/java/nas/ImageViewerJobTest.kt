package nas

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable
import android.content.DialogInterface
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.viewpager.widget.ViewPager
import de.zalriza.android.one.R
import de.zalriza.android.one.nas.activity.ImageViewerActivity
import de.zalriza.android.one.nas.activity.NasFolderChooserActivity
import java.io.ByteArrayOutputStream
import java.nio.file.Files
import nas.NasBox.Companion.shownDialog
import nas.NasBox.Companion.waitFor
import javax.imageio.ImageIO
import ooo.oxo.library.widget.TouchImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowEnvironment

/**
 * An image on the box's storage, tapped in the NAS tab (from the app's first start), opens in the
 * image viewer: downloaded into the file cache and shown decoded. Moved (to the folder chosen in the
 * folder chooser) or deleted from the viewer's menu, it leaves the viewer's pages; the last one gone,
 * the viewer closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["nas.ImageViewerJobTest.sandbox"]) // a sandbox of its own: the repositories live as long as the process
@LooperMode(LooperMode.Mode.PAUSED)
class ImageViewerJobTest {

    @Test
    fun aTappedImageShowsInTheViewer() = NasBox(mapOf("Photos/holiday.jpg" to jpeg(40, 30), "Photos/Archive/beach.jpg" to jpeg(20, 10))).use { nas ->
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED) // the phone's storage, for the file cache
        val driver = nas.startAndLogIn()
        listOf("tab=nas", "wait=3000", "click=Photos", "wait=2000", "click=holiday.jpg", "wait=4000").forEach(driver::step)

        val viewer = driver.activity
        assertTrue("$viewer", viewer is ImageViewerActivity)
        val image = find(viewer!!.window.decorView)
        val bitmap = (image!!.drawable as FastBitmapDrawable).bitmap
        assertEquals(40, bitmap.width)
        assertEquals(30, bitmap.height)

        viewer.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(R.id.action_move))
        driver.settle()
        assertTrue("${driver.activity}", driver.activity is NasFolderChooserActivity)
        waitFor { driver.step("wait=500"); driver.screenText.contains("Archive") }
        listOf("click=Archive", "wait=2000", "click=OK").forEach(driver::step)
        waitFor { Files.exists(nas.storage.resolve("Photos/Archive/holiday.jpg")) }
        waitFor { driver.step("wait=500"); viewer.isFinishing }

        listOf("wait=2000", "click=Archive", "wait=2000", "click=beach.jpg", "wait=1000").forEach(driver::step)
        val second = driver.activity as ImageViewerActivity
        waitFor { driver.step("wait=500"); shows(second.window.decorView, 20) }
        val pages = pagerOf(second.window.decorView)!!.adapter!!.count
        second.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(R.id.action_delete))
        val confirm = shownDialog { it.findViewById<android.widget.TextView>(android.R.id.message)?.text?.toString() == "Delete the file \"beach.jpg\"?" }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { !Files.exists(nas.storage.resolve("Photos/Archive/beach.jpg")) }
        waitFor { driver.step("wait=500"); second.isFinishing || pagerOf(second.window.decorView)!!.adapter!!.count == pages - 1 }
    }

    private fun pagerOf(view: View): ViewPager? = view as? ViewPager
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { pagerOf(group.getChildAt(it)) } }

    /** A page of the viewer shows a decoded image [width] pixels wide. */
    private fun shows(view: View, width: Int): Boolean = ((view as? TouchImageView)?.drawable as? FastBitmapDrawable)?.bitmap?.width == width ||
        (view as? ViewGroup)?.let { group -> (0 until group.childCount).any { shows(group.getChildAt(it), width) } } == true

    private fun find(view: View): TouchImageView? = view as? TouchImageView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }

    private fun jpeg(width: Int, height: Int): ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", it)
    }.toByteArray()
}
