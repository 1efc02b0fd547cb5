package de.zalriza.android.one.nas.util

import android.content.Context
import android.os.Parcel
import androidx.test.core.app.ApplicationProvider
import app.ftp.dialogs.FtpProgressDialog
import de.zalriza.android.one.nas.viewmodel.FtpBaseDialogViewModel
import de.zalriza.android.one.nas.viewmodel.FtpProgressDialogViewModel
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.net.Socket
import org.apache.commons.net.ftp.parser.FTPListAllParseEngine
import org.apache.commons.net.ftp.parser.UnixFTPEntryParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The rules the NAS jobs rest on: paths on the box's storage, the recursive listing as the box
 * sends it, and what an FTP reply means to the user and to a retry.
 */
@RunWith(RobolectricTestRunner::class)
class NasRulesTest {

    @Test
    fun pathsOnTheStorage() {
        assertEquals("/Photos/a.jpg", PathUtils.joinPaths("/Photos/", "/a.jpg"))
        assertEquals("/", PathUtils.joinPaths(null, ""))
        assertEquals("/Photos/a.jpg", PathUtils.buildPath("Photos", "a.jpg"))
        assertEquals("/", PathUtils.normalizePath(null))
        // the parent folder, with or without a trailing separator
        assertEquals("/a/b", PathUtils.getFirstSegment("/a/b/c/"))
        assertEquals("/", PathUtils.getFirstSegment("/a"))
        assertEquals("c.txt", PathUtils.stripFirstSegment("/a/b/c.txt"))
        assertEquals("gz", PathUtils.getExtension("a.tar.gz"))
        assertEquals("", PathUtils.getExtension(".hidden"))
        assertEquals("/mnt", PathUtils.getFirstTwoSegments("/mnt/usb/x"))
    }

    @Test
    fun recursiveListingFolderByFolder() {
        val listing = """
            .:
            drwxr-xr-x 1 user group 0 Dec 14 10:00 My Photos
            -rw-r--r-- 1 user group 17 Dec 14 10:00 readme.txt

            ./My Photos:
            -rw-r--r-- 1 user group 2048 Dec 14 10:00 beach day.jpg

            ./My Photos/Empty:
        """.trimIndent().replace("\n", "\r\n")
        val socket = object : Socket() {
            override fun getInputStream(): InputStream = ByteArrayInputStream(listing.toByteArray())
        }
        val engine = FTPListAllParseEngine(UnixFTPEntryParser())
        engine.setStream(socket, "UTF-8")
        val folders = linkedMapOf<String, List<String>>()
        engine.start("/", { path, entries -> folders[path] = entries.map { it.name } })
        assertEquals(linkedMapOf(
            "/" to listOf("My Photos", "readme.txt"),
            "/My Photos" to listOf("beach day.jpg"),
            "/My Photos/Empty" to emptyList()
        ), folders)
    }

    @Test
    fun ftpRepliesAsErrorsAndRetries() {
        val context: Context = ApplicationProvider.getApplicationContext()
        assertEquals(context.getString(R.string.ftp_error_550, 550), FtpErrors.getErrorText(context, 550))
        // 552 shares the text of 551; a 4yz without its own text gets the busy text
        assertEquals(context.getString(R.string.ftp_error_551, 552), FtpErrors.getErrorText(context, 552))
        assertEquals(context.getString(R.string.ftp_error_4xx, 450), FtpErrors.getErrorText(context, 450))
        assertNull(FtpErrors.getErrorText(context, 700))
        // lost connections and logins are tried again, a missing file or a full disk is not
        assertTrue(FtpErrors.isTransientMessage("425 Can't open data connection"))
        assertTrue(FtpErrors.isTransientMessage("530 Not logged in"))
        assertFalse(FtpErrors.isTransientMessage("550 No such file"))
        assertFalse(FtpErrors.isTransientMessage("Connection reset"))
        assertEquals(-1, FtpErrors.parseReplyCode("99 too short"))
    }

    @Test
    fun progressDialogModelOutlivesItsSavedState() {
        val dialog = FtpProgressDialog.newInstance(FtpProgressDialogViewModel(1, 2_500_000, "Copying"))
        // the dialog's arguments as the system saves and restores them, e.g. on rotation
        val parcel = Parcel.obtain()
        parcel.writeBundle(dialog.requireArguments())
        parcel.setDataPosition(0)
        val restored = parcel.readBundle(javaClass.classLoader)!!.getParcelable<FtpBaseDialogViewModel>("dialog_view_model")
        parcel.recycle()
        assertEquals("Copying", (restored as FtpProgressDialogViewModel).message)
        assertEquals(1, restored.getType())
    }
}
