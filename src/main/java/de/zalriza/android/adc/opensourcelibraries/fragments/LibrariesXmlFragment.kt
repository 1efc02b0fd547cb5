package de.zalriza.android.adc.opensourcelibraries.fragments

import licenses.OpenSourceLibraries
import licenses.OpenSourceLibrary
import app.logging.AppLogger
import org.simpleframework.xml.core.Persister
import java.io.IOException
import java.io.InputStream

/**
 * Base class for showing a list of open source libraries that are contained in an xml file in the assets folder
 * of the installed application.
 *
 * It provides no direct usage, and the subclass has to implement
 *     {@link #getXmlAssetFilename()}
 * which returns the name of the xml asset file.
 */
abstract class LibrariesXmlFragment : OpenSourceLibrariesFragment() {

    /**
     * Any failure, such as a missing asset, a parse error or a detached fragment, is logged and
     * gives an empty list instead of a crash.
     */
    override fun getOpenSourceLibraries(): List<OpenSourceLibrary> {
        var inputStream: InputStream? = null
        try {
            val assets = requireActivity().assets
            inputStream = assets.open(getXmlAssetFilename())

            // A file without a libraries element yields an empty list.
            return Persister()
                    .read(OpenSourceLibraries::class.java, inputStream)
                    .librariesList ?: emptyList()
        } catch (e: Exception) {
            AppLogger.error(TAG, "", e)
        } finally {
            // The stream is closed on success and on failure; an error while closing is only
            // logged.
            inputStream?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    AppLogger.error(TAG, "", e)
                }
            }
        }
        // Reached only after an exception was caught above.
        return ArrayList()
    }

    /**
     * @return The name of the asset xml file
     */
    protected abstract fun getXmlAssetFilename(): String

    companion object {
        const val TAG = "LibrariesXmlBaseFragment"
    }
}
