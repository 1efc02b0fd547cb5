/*
 * Presents a NasUploadEntry: the upload folder as primary text, the file names as detail, a
 * pluralised file count as status, and a secondary icon chosen from the first file's MIME type.
 * Tapping the item publishes an OpenNasFolderEvent with the entry. The icon helpers call
 * files.first(), so they need at least one file.
 */
package app.timeline.viewholder

import android.content.Context
import android.view.View
import android.webkit.MimeTypeMap
import androidx.annotation.DrawableRes
import app.timeline.entry.NasUploadEntry
import app.timeline.events.OpenNasFolderEvent
import de.zalriza.android.adc.timeline.EventHub
import de.zalriza.android.adc.timeline.R
import de.zalriza.android.adc.timeline.TimelinePlurals
import de.zalriza.android.adc.timeline.TimelineResources

class FileItemHolder(entry: NasUploadEntry, eventHub: EventHub, adapterPosition: Int) :
    TimelineItemHolder<NasUploadEntry>(entry, eventHub, adapterPosition) {
    /**
     * Never reassigned here, so showsAvatar returns true.
     */
    private var defaultAvatar: Boolean = true
    override fun onItemClick(view: View) {
        eventHub.publish(OpenNasFolderEvent(model))
    }

    override fun getPrimaryText(context: Context): String {
        return context.getString(R.string.tl_nas_upload_folder, model.uploadFolder)
    }

    override fun getDetailText(context: Context): String {
        // Names are joined in list order, e.g. ["a.jpg", "b.mp3"] gives "a.jpg, b.mp3"; an empty
        // list gives an empty string.
        return model.files.joinToString(", ")
    }

    override fun getStatusText(context: Context): String {
        // The count is passed both to pick the plural form and as the format argument.
        return context.resources.getQuantityString(TimelinePlurals.tl_nas_upload_status, model.files.size, model.files.size)
    }

    override fun showsAvatar(): Boolean {
        return defaultAvatar
    }

    override fun getIconInfo(context: Context): ItemIconConfig? {
        val icon = ItemIconConfig()
        icon.iconRes = TimelineResources.ic_default_avatar
        return icon
    }

    override fun getActionLabel(context: Context): String {
        return context.getString(R.string.tl_nas_upload_open)
    }


    override fun getSecondaryIconInfo(context: Context): ItemIconConfig? {
        val icon = ItemIconConfig()
        // More than one file selects the multiple-file icon set.
        icon.iconRes = getFileIconRes(model.files.size > 1)
        return icon
    }

    @DrawableRes
    private fun getFileIconRes(multiUpload: Boolean): Int {
        if (multiUpload) {
            // Only the first file decides the type, so ["a.jpg", "b.mp3"] gets the multiple-image
            // icon; an empty list makes first() throw NoSuchElementException.
            when (getMimeSubtype(model.files.first())) {
                "audio" -> return TimelineResources.ic_audio_file_multiple
                "video" -> return TimelineResources.ic_video_file_multiple
                "text" -> return TimelineResources.ic_text_file_multiple
                "image" -> return TimelineResources.ic_image_file_multiple
                else -> return TimelineResources.ic_unknown_file_multiple
            }
        } else {
            when (getMimeSubtype(model.files.first())) {
                "audio" -> return TimelineResources.ic_audio_file
                "video" -> return TimelineResources.ic_video_file
                "text" -> return TimelineResources.ic_text_file
                "image" -> return TimelineResources.ic_image_file
                else -> return TimelineResources.ic_unknown_file
            }
        }
    }

    // Returns the lower-case primary MIME type (e.g. "image") for the file's extension, or "" if unknown.
    private fun getMimeSubtype(filename: String): String {
        // Stays empty when there is no usable extension, which leads to the unknown-file icon.
        var subtype = ""
        // Splits at the last dot, so "photo.backup.jpg" looks up "jpg".
        val extension = filename.lastIndexOf(".")
        // Without a dot, lastIndexOf returns -1 and the lookup is skipped. A trailing dot yields an
        // empty extension.
        if (extension in 0 until filename.length) {
            val fileExtension = filename.substring(filename.lastIndexOf(".") + 1)
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension).let {
                // "image/jpeg" becomes "image"; a null lookup, or a type without a slash, gives
                // "".
                subtype = it?.substringBefore("/", "")?.lowercase().orEmpty()
            }
        }
        return subtype
    }
}
