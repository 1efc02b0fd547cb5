/*
 * Groups helpers around Filelink objects: starting background tasks through TaskRunner that
 * create, load, update or revoke links, building a link's https URL and a plain-text share intent,
 * and filling TextViews with a link's details. bindFilelinkDetails combines getExpirationText and
 * getAccessCountText, hiding each field whose text is empty and falling back to a default label
 * when neither is shown. The task methods return at once and do not wait for the work to finish.
 */
package app.filelink

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import app.filelink2.CreateFileLinkTask
import app.filelink2.LoadFileLinksTask
import app.filelink2.RemoveFileLinkTask
import app.filelink2.SetFileLinkTask
import app.util.DateTimeFormatHelper
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.nas.model.Filelink
import de.zalriza.android.one.nas.util.BranoLiaHelper
import de.zalriza.android.one.nas.util.NasHelper
import de.zalriza.android.one.nas.util.PathUtils
import de.zalriza.android.one.nas.util.TaskRunner
import java.text.DateFormat
import java.util.Date

object FilelinkHelper {
    /**
     * A version of 0 yields an empty string, which setTextOrHide treats as nothing to show.
     */
    private fun getAccessCountText(context: Context, filelink: Filelink): String =
        if (filelink.version == 0) {
            ""
        } else {
            // The count is version minus permissions, so 10 and 3 give 7, and the same number both
            // picks the plural form and fills its placeholder.
            val count = filelink.version - filelink.permissions
            context.resources.getQuantityString(R.plurals.access_count_part, count, count)
        }

    fun refreshFilelink(path: String, context: Context) {
        // Starts a link creation for the path with both numeric arguments set to 0; context is not
        // used.
        TaskRunner.execute(CreateFileLinkTask(path, 0, 0), null as Void?)
    }

    /**
     * Throws NoSuchElementException on an empty map, and which link comes first depends on the
     * iteration order of the map passed in.
     */
    fun firstFilelink(map: Map<String, Filelink>): Filelink =
        map.values.iterator().next()

    private fun showTextResource(toView: TextView, resourceId: Int) {
        toView.visibility = View.VISIBLE
        toView.setText(resourceId)
    }

    /**
     * Returns 1 when the text is shown and 0 when the view is hidden, so callers can add the
     * results to count the visible fields.
     */
    private fun setTextOrHide(toView: TextView, text: String): Int {
        return if (text.isEmpty()) {
            toView.visibility = View.GONE
            0
        } else {
            toView.visibility = View.VISIBLE
            toView.setText(text)
            1
        }
    }

    fun bindFilelinkDetails(context: Context, entry: Filelink, name: TextView, expire: TextView, accessCountLimit: TextView) {
        // The shown name is the path without its first segment.
        name.text = PathUtils.stripFirstSegment(entry.path)
        if (entry.isFolder) {
            // Show the attributes that have a value. If no attribute to show
            // use the given default text in the expire field.
            val shownCount: Int = setTextOrHide(expire, getExpirationText(context, entry)) +
                    setTextOrHide(accessCountLimit, getAccessCountText(context, entry))
            // When both texts are empty, for example group 0 and version 0, the expire field shows
            // the unlimited label instead of leaving both views hidden.
            if (shownCount == 0) {
                showTextResource(expire, R.string.filelink_unlimited)
            }
        } else {
            // For links show a fixed label and hide the access count field.
            showTextResource(expire, R.string.filelink_link)
            accessCountLimit.visibility = View.GONE
        }
    }

    fun revokeFilelink(path: String, id: String, context: Context) {
        TaskRunner.execute(RemoveFileLinkTask(path, id), null as Void?)
    }

    fun loadFilelinks(context: Context) {
        TaskRunner.execute(LoadFileLinksTask(), null as Void?)
    }

    fun buildFilelinkUrl(helper: NasHelper, filelink: Filelink): String {
        var serverIp = BranoLiaHelper.getInstance().address
        if (serverIp == null || serverIp.isEmpty()) {
            serverIp = helper.remoteHost
        }
        return "https://" + serverIp + ':' + helper.remotePort + filelink.url
    }

    fun updateFilelink(path: String, id: String, accessCountLimit: Int, expire: Int, context: Context) {
        // SetFileLinkTask takes id before path, the reverse of this method's parameter order.
        TaskRunner.execute(SetFileLinkTask(id, path, accessCountLimit, expire), null as Void?)
    }

    fun createShareIntent(context: Context, url: String?): Intent {
        val intent: Intent = Intent(Intent.ACTION_SEND)
        intent.setType("text/plain")
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.filelink_share_url_title))
        // The URL may be null, in which case the intent carries no usable text.
        intent.putExtra(Intent.EXTRA_TEXT, url)
        return intent
    }

    /**
     * Returns the description of the Filelink's expiration data
     *
     * @param context Caller context.
     * @param entry in question.
     * @return localized and formatted expiration date message.
     */
    fun getExpirationText(context: Context, entry: Filelink): String {
        var expirationMessage: String?
        val date: Date? = entry.modified
        // Expiry text is built only when group is nonzero and modified is set; otherwise the empty
        // result lets setTextOrHide hide the field.
        if ((entry.group != 0) && (date != null)) {
            try {
                val localizedDate: String = DateFormat.getDateInstance(DateFormat.LONG).format(date)
                val localizedTime: String = DateTimeFormatHelper.createShortTimeFormat(context).format(date)
                expirationMessage = context.getString(R.string.filelink_remaining_period, localizedDate, localizedTime)
            }
            catch (e: Exception) {
                Logger.log("FilelinkHelper", "Error while formatting expiration date: " + e.message)

                // Use the time remaining as text if we cannot format the target date
                expirationMessage = context.getString(R.string.filelink_remaining_period_calendar_weeks, entry.group)
            }
            // Both the formatted date and the fallback are wrapped in the summary string.
            expirationMessage = context.getString(R.string.filelink_expire_summary, expirationMessage)
        } else {
            expirationMessage = ""
        }
        return expirationMessage
    }
}
