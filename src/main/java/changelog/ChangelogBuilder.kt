/*
 * create writes an HTML page through ChangelogHtmlBuilder: the CSS first, then a header and a list
 * for each release that readReleases collects, then the closing. It loads that page into a WebView
 * inside an AlertDialog. readReleases walks the XML with a pull parser and keeps releases by
 * isReleased, which compares them with the version field through compareVersions. setVersion must
 * be called before create to have any effect.
 */
package changelog

import android.app.Activity
import android.app.Dialog
import android.content.res.XmlResourceParser
import android.webkit.WebView
import androidx.annotation.XmlRes
import androidx.appcompat.app.AlertDialog
import org.xmlpull.v1.XmlPullParser
import strings.AppStringIds

/**
 * Builds the changelog dialog from a changelog XML resource: each
 * `<release version="..."><change>...</change></release>` up to the app's version (given by
 * [setVersion]; all releases without one), newest first, shown as HTML in a web view.
 */
class ChangelogBuilder(private val activity: Activity, @XmlRes private val changelogResId: Int) {

    private var version: String? = null

    fun setVersion(version: String) {
        this.version = version
    }

    fun create(): Dialog {
        val html = ChangelogHtmlBuilder(activity.resources)
        html.startDocument(CSS)
        for ((releaseVersion, changes) in readReleases()) {
            html.appendVersionHeader(releaseVersion)
            html.appendList(changes)
        }
        html.endDocument()

        val webView = WebView(activity)
        // With a null base URL the page is built only from the given string.
        webView.loadDataWithBaseURL(null, html.toString(), "text/html", "utf-8", null)
        return AlertDialog.Builder(activity)
            .setTitle(AppStringIds.changelog_title)
            .setView(webView)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    private fun readReleases(): List<Pair<String, List<String>>> {
        val releases = mutableListOf<Pair<String, List<String>>>()
        val parser: XmlResourceParser = activity.resources.getXml(changelogResId)
        // use closes the resource parser even when parsing throws.
        parser.use {
            var releaseVersion: String? = null
            var changes = mutableListOf<String>()
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                when {
                    parser.eventType == XmlPullParser.START_TAG && parser.name == "release" -> {
                        releaseVersion = parser.getAttributeValue(null, "version")
                        // Each release gets a fresh list, so the lists of releases already added
                        // stay untouched.
                        changes = mutableListOf()
                    }
                    parser.eventType == XmlPullParser.START_TAG && parser.name == "change" ->
                        changes.add(parser.nextText())
                    parser.eventType == XmlPullParser.END_TAG && parser.name == "release" ->
                        releaseVersion?.takeIf { isReleased(it) }?.let { releases.add(it to changes) }
                }
            }
        }
        // The swapped arguments sort newest first whatever the file's order, so 2.26 comes before
        // 2.9.
        return releases.sortedWith { a, b -> compareVersions(b.first, a.first) }
    }

    /**
     * With version 2.10, releases 2.10 and 2.9 are kept and 2.11 is dropped.
     */
    private fun isReleased(releaseVersion: String) = version?.let { compareVersions(releaseVersion, it) <= 0 } ?: true

    companion object {
        private const val CSS = "body { font-family: sans-serif; } h1 { font-size: 1.1em; } li { margin: 0.3em 0; }"

        /** Compares dotted versions part by part as numbers ("2.9" before "2.26"). */
        fun compareVersions(first: String, second: String): Int {
            // Parts that are not numbers count as 0, so "2.x" equals "2.0".
            val a = first.split('.').map { it.toIntOrNull() ?: 0 }
            val b = second.split('.').map { it.toIntOrNull() ?: 0 }
            // Missing trailing parts count as 0, so "2.1" and "2.1.0" compare equal.
            for (i in 0 until maxOf(a.size, b.size)) {
                val diff = a.getOrElse(i) { 0 } - b.getOrElse(i) { 0 }
                // The result is the numeric difference of the first unequal part, not just its
                // sign: "2.9" against "2.26" gives 9 - 26 = -17.
                if (diff != 0) return diff
            }
            return 0
        }
    }
}
