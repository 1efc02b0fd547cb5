/*
 * Builds a changelog HTML page in one growing buffer. startDocument opens html, head with the
 * given CSS and body; appendVersionHeader and appendList add content; endDocument closes body and
 * html. Calls must come in that order for the markup to be well formed, and toString returns the
 * text so far. CSS and items are inserted as given.
 */
package changelog

import android.content.res.Resources
import strings.AppStringIds

class ChangelogHtmlBuilder(private val resources: Resources) {

    private val html = StringBuilder()

    private fun appendItems(changes: List<String>) {
        changes.forEach { item ->
            html.append("<li>")
                .append(item)
                .append("</li>")
        }
    }

    fun appendList(changes: List<String>) {
        html.append("<ul>")
        appendItems(changes)
        html.append("</ul>")
    }

    fun endDocument() {
        html.append("</body></html>")
    }

    fun startDocument(css: String) {
        html.append("<html><head><style type=\"text/css\">")
            .append(css)
            .append("</style></head><body>")
    }

    fun appendVersionHeader(version: String) {
        // The heading text is the localized version title, formatted with the version string as
        // its argument.
        html.append("<h1>")
            .append(resources.getString(AppStringIds.changelog_version_title, version))
            .append("</h1>")
    }

    override fun toString(): String {
        return html.toString()
    }
}
