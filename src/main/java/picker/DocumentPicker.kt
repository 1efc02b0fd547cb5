package picker

import android.app.Activity
import android.content.Intent
import android.net.Uri
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.service.NasJobService
import de.zalriza.android.one.nas.service.UploadService

/**
 * Hands the documents picked in the system's document picker to the NAS: uploads go to the upload
 * service into the folder set before the picker opened.
 */
object DocumentPicker {

    private var folder: String? = null

    /**
     * The NAS folder the next picked documents are uploaded to.
     */
    @JvmStatic
    fun setFolder(path: String) {
        folder = path
    }

    /**
     * Uploads the documents of the picker's [result] to the box [mac].
     */
    @JvmStatic
    fun upload(activity: Activity, result: Intent, mac: String?) {
        val uris = ArrayList<Uri>()
        result.data?.let { uris.add(it) }
        result.clipData?.let { clip ->
            for (i in 0 until clip.itemCount) {
                clip.getItemAt(i).uri?.takeIf { it !in uris }?.let { uris.add(it) }
            }
        }
        if (uris.isEmpty() || mac == null) {
            Logger.warn("DocumentPicker", "Nothing to upload")
            return
        }
        uris.forEach { uri ->
            try {
                activity.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            } catch (e: SecurityException) {
                Logger.info("DocumentPicker", "No lasting read grant: ${e.message}")
            }
        }
        val intent = Intent(activity, UploadService::class.java)
            .setAction("de.zalriza.android.one.UPLOAD_URI")
            .putExtra("de.zalriza.android.one.UPLOAD_MAC", mac)
            .putExtra("de.zalriza.android.one.UPLOAD_FOLDER", folder ?: "")
            .putParcelableArrayListExtra("de.zalriza.android.one.URI_LIST", uris)
        NasJobService.startService(activity, intent)
    }

    /**
     * Keeps the right to write the picked download target after the picker closed.
     */
    @JvmStatic
    fun persistWriteGrant(activity: Activity, uri: Uri) {
        try {
            activity.contentResolver.takePersistableUriPermission(
                uri, Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
        } catch (e: SecurityException) {
            Logger.info("DocumentPicker", "No lasting write grant: ${e.message}")
        }
    }
}
