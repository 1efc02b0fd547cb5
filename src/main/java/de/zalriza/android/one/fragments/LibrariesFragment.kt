package de.zalriza.android.one.fragments

import de.zalriza.android.adc.opensourcelibraries.fragments.LibrariesXmlFragment

/**
 * A fragment listing the open source libraries used by the app.
 */
class LibrariesFragment : LibrariesXmlFragment() {

  /**
   * Asset file that LibrariesXmlFragment reads the library list from.
   */
  override fun getXmlAssetFilename(): String =
    "libraries.xml"
}
