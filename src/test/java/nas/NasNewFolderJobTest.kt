package nas

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import de.zalriza.android.one.R
import java.nio.file.Files
import nas.NasBox.Companion.subtitleOf
import nas.NasBox.Companion.tapItem
import nas.NasBox.Companion.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog

/**
 * A new folder from the NAS tab (from the app's first start): the add button offers a new folder,
 * the name given is made on the box's storage and shows in the list, with no date until it is
 * listed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["nas.NasNewFolderJobTest.sandbox"]) // a sandbox of its own: the repositories live as long as the process
@LooperMode(LooperMode.Mode.PAUSED)
class NasNewFolderJobTest {

    @Test
    fun theAddButtonMakesANewFolder() = NasBox(mapOf("readme.txt" to "Files".toByteArray())).use { nas ->
        val driver = nas.startAndLogIn()
        driver.step("tab=nas")
        waitFor { driver.screenText.contains("readme.txt") }

        driver.activity!!.findViewById<View>(R.id.emptyImage).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        tapItem(ShadowDialog.getLatestDialog().window!!.decorView, "New folder")
        waitFor { ShadowDialog.getLatestDialog() is AlertDialog && ShadowDialog.getLatestDialog().isShowing }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<android.widget.EditText>(R.id.nameInput)!!.setText("Holidays")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        waitFor { Files.isDirectory(nas.storage.resolve("Holidays")) }
        waitFor { driver.screenText.contains("Holidays") }
        // the folder just made has no listed date yet: its row shows none (nor a made-up one)
        assertEquals("", subtitleOf(driver.activity!!.window.decorView, "Holidays"))
    }
}
