package nas

import android.content.Context
import android.content.Intent
import android.provider.DocumentsContract
import androidx.test.core.app.ApplicationProvider
import de.zalriza.android.one.nas.saf.Provider
import de.zalriza.android.one.nas.service.NasHelperService
import de.zalriza.android.one.nas.util.NasHelper
import nas.NasBox.Companion.MAC
import nas.NasBox.Companion.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The system file picker lists a folder of the box's storage through the app's document provider,
 * from what the NAS caching service read from the box.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["nas.DocumentProviderJobTest"]) // a sandbox of its own: the repositories live as long as the process
class DocumentProviderJobTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val authority = "de.zalriza.android.branolia2.nas"

    @Test
    fun listsAFolder() = NasBox(mapOf("Photos/holiday.jpg" to "JPEG".toByteArray(), "readme.txt" to "Files".toByteArray())).use { nas ->
        nas.save(context)
        Robolectric.setupContentProvider(Provider::class.java)
        // the caching service, bound as the NAS screen binds it, reads the storage's tree
        NasHelper.getInstance().enqueueWithPriority("/", true)
        Robolectric.buildService(NasHelperService::class.java).create().get().onBind(Intent(context, NasHelperService::class.java))

        val roots = DocumentsContract.buildRootsUri(authority)
        var rootDocument = ""
        waitFor {
            context.contentResolver.query(roots, null, null as android.os.Bundle?, null)!!.use {
                it.moveToFirst() && it.getString(it.getColumnIndexOrThrow(DocumentsContract.Root.COLUMN_DOCUMENT_ID)).also { id -> rootDocument = id }.contains(MAC)
            }
        }
        fun children(documentId: String): List<String> = context.contentResolver.query(
            DocumentsContract.buildChildDocumentsUri(authority, documentId), null, null as android.os.Bundle?, null)!!.use {
            generateSequence { if (it.moveToNext()) it.getString(it.getColumnIndexOrThrow(DocumentsContract.Document.COLUMN_DISPLAY_NAME)) else null }.toList().sorted()
        }
        val photos = rootDocument + "Photos"
        waitFor { children(photos).isNotEmpty() }
        assertEquals(listOf("Photos", "readme.txt"), children(rootDocument))
        assertEquals(listOf("holiday.jpg"), children(photos))
    }
}
