package nas

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import de.zalriza.android.one.R
import de.zalriza.android.one.nas.activity.NasFolderChooserActivity
import java.nio.file.Files
import nas.NasBox.Companion.waitFor
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import run.AppDriver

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

        val main = driver.activity!!
        rowMenu(driver, "todo.txt", "Move")
        driver.settle()
        val chooser = driver.activity!!
        assertTrue("$chooser", chooser is NasFolderChooserActivity)
        listOf("click=Photos", "click=OK").forEach(driver::step)
        // the system hands the chooser's result to the screen that asked for it
        shadowOf(main).receiveResult(driver.opened.last(), shadowOf(chooser).resultCode, shadowOf(chooser).resultIntent)
        waitFor { Files.exists(nas.storage.resolve("Photos/todo.txt")) && !Files.exists(nas.storage.resolve("todo.txt")) }
        waitFor { !driver.screenText.contains("todo.txt") }

        rowMenu(driver, "readme.txt", "Delete")
        val confirm = shownDialog { it.findViewById<TextView>(android.R.id.message)?.text?.toString() == "Delete the file \"readme.txt\"?" }
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { !Files.exists(nas.storage.resolve("readme.txt")) }
        waitFor { !driver.screenText.contains("readme.txt") }
    }

    /** Opens the menu of the row showing [name] and taps its item [item]. */
    private fun rowMenu(driver: AppDriver, name: String, item: String) {
        var row: View = find(driver.activity!!.window.decorView, name)!!
        while (row.findViewById<View>(R.id.menuButton) == null) row = row.parent as View
        row.findViewById<View>(R.id.menuButton).performClick()
        val menu = ShadowPopupMenu.getLatestPopupMenu().menu
        menu.performIdentifierAction(menu.children.first { it.title == item }.itemId, 0)
    }

    /** The dialog shown now, once it is the one that [shows] tells. */
    private fun shownDialog(shows: (AlertDialog) -> Boolean): AlertDialog {
        waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.let { it.isShowing && shows(it) } == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    private fun find(view: View, text: String): View? = if (view is TextView && view.text.toString() == text) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), text) } }
}
