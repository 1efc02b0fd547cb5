/*
 * Fills one RecyclerView row from an OpenSourceLibrary entry: the six views are looked up once per
 * holder, and bind sets their text, hides link and license views with empty text, and makes the
 * row open the URL.
 */
package ui.opensource

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isGone
import androidx.recyclerview.widget.RecyclerView
import app.logging.AppLogger
import licenses.OpenSourceLibrary
import resources.LibraryViewIds

class OpenSourceLibraryViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    private val nameText = itemView.findViewById<TextView>(LibraryViewIds.nameText)
    private val versionText = itemView.findViewById<TextView>(LibraryViewIds.versionText)
    private val licenseText = itemView.findViewById<TextView>(LibraryViewIds.licenseText)
    private val linkText = itemView.findViewById<TextView>(LibraryViewIds.linkText)
    private val descriptionText = itemView.findViewById<TextView>(LibraryViewIds.descriptionText)
    private val linkIcon = itemView.findViewById<ImageView>(LibraryViewIds.linkIcon)

    fun bind(data: OpenSourceLibrary) {
        nameText.text = data.name
        versionText.text = data.author
        descriptionText.text = data.license
        licenseText.text = data.description
        linkText.text = data.url

        // TextUtils.isEmpty treats null and "" alike, so a library without a URL shows neither
        // link text nor icon.
        linkText.isGone = TextUtils.isEmpty(data.url)
        linkIcon.isGone = TextUtils.isEmpty(data.url)
        licenseText.isGone = TextUtils.isEmpty(data.description)

        // Each bind replaces the listener, so a recycled row opens the URL of the entry it
        // currently shows.
        itemView.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                this.data = Uri.parse(data.url)
            }

            // When no app handles the ACTION_VIEW intent, the exception is logged and the tap does
            // nothing.
            try {
                itemView.context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                AppLogger.instance.error(TAG, "", e)
            }
        }
    }

    companion object {
        private const val TAG = "OpenSourceLibraryViewHolder"
    }
}
