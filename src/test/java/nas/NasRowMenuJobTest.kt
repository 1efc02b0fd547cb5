package nas

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import de.zalriza.android.one.R
import de.zalriza.android.one.nas.activity.NasFolderChooserActivity
import java.nio.file.Files
import nas.NasBox.Companion.rowMenu
import nas.NasBox.Companion.shownDialog
import nas.NasBox.Companion.subtitleOf
import nas.NasBox.Companion.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode

/**
 * A row's menu in the NAS tab (from the app's first start): Rename gives a file another name, Move
 * puts one into the folder chosen in the folder chooser, and Delete, confirmed, removes one, on the
 * box's storage and in the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["nas.NasRowMenuJobTest.sandbox"]) // a sandbox of its own: the repositories live as long as the process
@LooperMode(LooperMode.Mode.PAUSED)
class NasRowMenuJobTest {

    @Test
    fun rowsAreRenamedMovedAndDeletedFromTheirMenus() = NasBox(
        mapOf("Photos/holiday.jpg" to "JPEG".toByteArray(), "readme.txt" to "Files".toByteArray(), "notes.txt" to "Notes".toByteArray())
    ).use { nas ->
        val driver = nas.startAndLogIn()
        driver.step("tab=nas")
        waitFor { driver.screenText.contains("readme.txt") && driver.screenText.contains("notes.txt") }

        rowMenu(driver, "notes.txt", "Rename")
        val rename = shownDialog { it.findViewById<View>(R.id.nameInput) != null }
        rename.findViewById<EditText>(R.id.nameInput)!!.setText("todo.txt")
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { Files.exists(nas.storage.resolve("todo.txt")) && !Files.exists(nas.storage.resolve("notes.txt")) }
        waitFor { driver.screenText.contains("todo.txt") && !driver.screenText.contains("notes.txt") }

        rowMenu(driver, "todo.txt", "Move")
        driver.settle()
        val chooser = driver.activity!!
        assertTrue("$chooser", chooser is NasFolderChooserActivity)
        assertEquals("the chooser's folders show no date", "", subtitleOf(chooser.window.decorView, "Photos"))
        // the move's refresh of the folder is asked for 10 s after the chooser listed it (NasHelper's window)
        listOf("click=Photos", "wait=10000", "click=OK").forEach(driver::step)
        waitFor { Files.exists(nas.storage.resolve("Photos/todo.txt")) && !Files.exists(nas.storage.resolve("todo.txt")) }
        waitFor { driver.step("wait=500"); !driver.screenText.contains("todo.txt") }

        rowMenu(driver, "readme.txt", "Delete")
        val confirm = shownDialog { it.findViewById<TextView>(android.R.id.message)?.text?.toString() == "Delete the file \"readme.txt\"?" }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { !Files.exists(nas.storage.resolve("readme.txt")) }
        waitFor { !driver.screenText.contains("readme.txt") }
    }
}
