package nas

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import de.zalriza.android.one.nas.activity.ImageViewerActivity
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO
import ooo.oxo.library.widget.TouchImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowEnvironment

/**
 * An image on the box's storage, tapped in the NAS tab (from the app's first start), opens in the
 * image viewer: downloaded into the file cache and shown decoded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["nas.ImageViewerJobTest.sandbox"]) // a sandbox of its own: the repositories live as long as the process
@LooperMode(LooperMode.Mode.PAUSED)
class ImageViewerJobTest {

    @Test
    fun aTappedImageShowsInTheViewer() = NasBox(mapOf("Photos/holiday.jpg" to jpeg(40, 30))).use { nas ->
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED) // the phone's storage, for the file cache
        val driver = nas.startAndLogIn()
        listOf("tab=nas", "wait=3000", "click=Photos", "wait=2000", "click=holiday.jpg", "wait=4000").forEach(driver::step)

        val viewer = driver.activity
        assertTrue("$viewer", viewer is ImageViewerActivity)
        val image = find(viewer!!.window.decorView)
        val bitmap = (image!!.drawable as FastBitmapDrawable).bitmap
        assertEquals(40, bitmap.width)
        assertEquals(30, bitmap.height)
    }

    private fun find(view: View): TouchImageView? = view as? TouchImageView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }

    private fun jpeg(width: Int, height: Int): ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", it)
    }.toByteArray()
}
