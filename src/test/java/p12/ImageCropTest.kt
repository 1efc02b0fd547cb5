/*
 * Runs ImageCropActivity under Robolectric with native graphics, so bitmaps, PNG encoding and
 * decoding work on real pixels. openCrop writes a photo to the cache as PNG and starts the
 * activity with its Uri and a device. It then gives the crop view a real size. Each test taps
 * save. waitUntilFinishing pumps the main looper until the activity finishes, then the result
 * code, the returned extras, the saved image and the dialogs are checked.
 */
package p12

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.branolia2.R
import de.zalriza.android.one.activities.ImageCropActivity
import de.zalriza.android.one.database.models.SmartHomeBase
import de.zalriza.android.one.database.models.SmartHomeDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ImageCropTest {

    /** Opens the crop on the photo, for the lamp, with the crop view laid out as on a screen. */
    private fun openCrop(photo: Bitmap): ImageCropActivity {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val file = File(context.cacheDir, "photo.png")
        // PNG is lossless at any quality, so the exact RED and BLUE read back below survive the
        // round trip.
        file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The device under "smarthome_base" must come back unchanged in the result; the test
        // checks its identifier.
        val intent = Intent(context, ImageCropActivity::class.java)
            .putExtra("image_path", Uri.fromFile(file))
            .putExtra("smarthome_base", SmartHomeDevice().apply { identifier = "11630 0002"; name = "Lamp" })
        // setup() takes the activity through create, start and resume, and visible() attaches its
        // window so the view can be laid out.
        val activity = Robolectric.buildActivity(ImageCropActivity::class.java, intent).setup().visible().get()
        // Without this the crop view keeps a zero size under Robolectric; 800×800 gives the crop
        // area something to measure.
        activity.findViewById<android.view.View>(R.id.crop_view).apply { layout(0, 0, 800, 800) }
        return activity
    }

    private fun waitUntilFinishing(activity: ImageCropActivity) {
        val deadline = System.currentTimeMillis() + 60_000 // a busy machine (CI: two JVMs on two cores) runs the app more slowly
        // Idling the main looper runs what the save posts back, and the short sleep lets work off
        // the main thread advance. The loop stops at finishing or at the deadline; a timeout is
        // caught by the callers' isFinishing assertion.
        while (!activity.isFinishing && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun aDevicePhotoIsCroppedToTheSquareUnderTheCropAreaAndHandedBack() {
        // a wide photo: red on the left, blue on the right half
        val photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)
        // Pixels with x below 200 are red, the rest blue.
        for (x in 0 until 400) for (y in 0 until 200) photo.setPixel(x, y, if (x < 200) Color.RED else Color.BLUE)
        val activity = openCrop(photo)
        shadowOf(activity).clickMenuItem(R.id.action_save)
        waitUntilFinishing(activity)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals("11630 0002", result.getParcelableExtra<SmartHomeBase>("smarthome_base")!!.identifier)
        // The result returns the saved image as a plain path string, not the Uri that was passed
        // in.
        val saved = File(result.getStringExtra("image_path")!!).inputStream().use { BitmapFactory.decodeStream(it) }
        // The saved square is 192dp in pixels, for example 192 at density 1. The 400×200 photo's
        // centred square spans x 100 to 300, so its left half (100 to 199) is red; size/4 = 48
        // falls in the red half and size*3/4 = 144 in the blue half.
        val size = (192 * activity.resources.displayMetrics.density).toInt()
        assertEquals(size, saved.width)
        assertEquals(size, saved.height)
        // the centred square of the photo: half red, half blue
        assertEquals(Color.RED, saved.getPixel(size / 4, size / 2))
        assertEquals(Color.BLUE, saved.getPixel(size * 3 / 4, size / 2))
    }

    @Test
    fun aSecondSaveTapWhileSavingLeavesNoProgressDialogOpen() {
        val photo = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)
        photo.eraseColor(Color.RED)
        val activity = openCrop(photo)
        // the user taps save again before the first save is done
        shadowOf(activity).clickMenuItem(R.id.action_save)
        // The second tap comes before any looper work, while the first save is still in progress.
        shadowOf(activity).clickMenuItem(R.id.action_save)
        waitUntilFinishing(activity)

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Exactly one progress dialog was ever shown, and none is still showing once the activity
        // finishes.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun savingAnUnreadablePhotoEndsTheCropAsCancelled() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        val intent = Intent(context, ImageCropActivity::class.java)
            .putExtra("image_path", Uri.fromFile(File(context.cacheDir, "missing.png")))
        val activity = Robolectric.buildActivity(ImageCropActivity::class.java, intent).setup().get()
        shadowOf(activity).clickMenuItem(R.id.action_save)
        // A single idle is enough: the test expects the failed read to finish the activity without
        // background work to wait for.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
