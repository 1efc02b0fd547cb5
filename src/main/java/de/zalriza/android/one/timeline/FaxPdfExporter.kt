/*
 * Saves a fax entry as a local PDF and opens it in an external viewer. download() derives a stable
 * file name from the fax index and a hash of its MAC address and path. It resolves the file and
 * its Uri through Storage and opens an existing file straight away. If there is no file yet, it
 * shows a progress dialog and streams the fax from the current telbevia's telephony API into the
 * file via EfaAsyncApi on the supplied IO scope. The async callback then either opens the PDF or
 * deletes the partial file and shows an error toast. Setup failures are caught in download(),
 * which dismisses the dialog and reports them.
 */
package de.zalriza.android.one.timeline

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.encoding.Base64Helper as HashEncoding
import app.timeline.entry.FaxEntry
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.network.utils.EfaAsyncApi
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.utils.ErrorMessageHandler
import de.zalriza.android.one.utils.ProgressDialogHelper
import de.zalriza.android.one.utils.Sha256Hasher
import de.zalriza.android.one.utils.Storage
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.io.FileOutputStream
import java.io.UnsupportedEncodingException

/***************************************************************************************************
 * ClassName:   FaxPdfExporter
 * Exports a fax to a PDF file, saves it locally on the device and opens it
 **************************************************************************************************/
class FaxPdfExporter(private val fax: FaxEntry,
                     private val context: Context,
                     private val ioCoroutineScope: CoroutineScope,
                     private val telbeViaRepository: TelbeViaStore = RepositoryProvider.telbeViaRepository) {

    companion object {
        private val TAG: String = FaxPdfExporter::class.java.simpleName
    }

    private fun exportToFile(file: File, fileUri: Uri, progressDialogHelper: ProgressDialogHelper) {

        // Throws NullPointerException when no box is current; download() catches it after
        // dismissing the dialog.
        val telbeVia = telbeViaRepository.getCurrent()!!
        // Opening the stream creates the file before any data arrives, which is why the error path
        // must delete it.
        val stream = FileOutputStream(file)

        BoxConnectionManagerProvider.getManager().getClient(telbeVia.label).telephonyApi.apply {

            with(EfaAsyncApi) { exportFile(ioCoroutineScope, fax.path, stream, object: EfaAsyncApi.AsyncCallback<Unit> {

                override fun onError(throwable: Throwable) {
                    stream.close()
                    // Deleting the partial file keeps the next download() from seeing
                    // file.exists() and opening a broken PDF.
                    file.delete()
                    progressDialogHelper.dismiss()
                    ErrorMessageHandler.showErrorToast(throwable, context)
                }

                override fun onResult(result: Unit) {

                    progressDialogHelper.dismiss()
                    // The viewer gets the content Uri, not the File, together with the
                    // read-permission grant below.
                    openPdf(fileUri)
                }
            }) }
        }
    }

    //-------------------------------------------------------------------------------------------------
    private fun openPdf(fileUri: Uri) {
        try {

            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(fileUri, "application/pdf")
                // The grant lets the external viewer read the Uri. NO_HISTORY keeps the viewer out
                // of the back stack.
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NO_HISTORY
            }

            context.startActivity(intent)

        } catch (e: ActivityNotFoundException) {

            // With no PDF viewer installed, the failure is only logged and the user sees nothing.
            Logger.error(TAG, "", e)
        }
    }

    //-------------------------------------------------------------------------------------------------
    fun fileName() : String {
        // For index 7 the prefix is "7-".
        val fileName = fax.index.toString() + "-"
        // The input is the MAC address followed by the path, or by the index when the path is
        // empty, so the same fax always gives the same name.
        val hashInput = fax.macAddress + if (fax.path.isNotEmpty()) fax.path else fax.index.toString()
        try {
            // The SHA-256 of the UTF-8 input is encoded by Base64Helper, and the final character
            // of that encoding is dropped.
            val hash = HashEncoding.encode(Sha256Hasher.hash(hashInput, "UTF8"))
            if (hash.length > 1) {
                return "$fileName${hash.substring(0, hash.length - 1)}" // cut last char
            }
        } catch (e: UnsupportedEncodingException) {
            Logger.error(TAG, "", e)
        }

        // If encoding fails or the hash has at most one character, the name is just the prefix,
        // such as "7-".
        return fileName
    }

    //-------------------------------------------------------------------------------------------------
    fun download() {

        // Because the name is deterministic, an earlier export of this fax is found and reused.
        val fileName = fileName()

        try {

            val storage : Storage = Storage.create(context, "application/pdf")
            val file = storage.getFile(emptyArray(), fileName, ".pdf")
            // checkNotNull throws IllegalStateException on a null Uri, which the outer catch
            // reports.
            val fileUri : Uri = checkNotNull(storage.getUri(context, emptyArray(), fileName, ".pdf"))
            if (file.exists()) {
                openPdf(fileUri)
            } else {
                val progressDialogHelper = ProgressDialogHelper()
                progressDialogHelper.show(context, false)
                try {
                    exportToFile(file, fileUri, progressDialogHelper)
                } catch (e: Exception) {
                    progressDialogHelper.dismiss()
                    throw e
                }
            }
        }
        catch (e: Exception) {
            // Every failure during setup ends in an error toast plus a log entry rather than
            // propagating.
            ErrorMessageHandler.showErrorToast(e, context)
            Logger.error(TAG, "", e)
        }
    }
}
