package resources

import de.zalriza.android.branolia2.R

/** Resource ids under the names their callers use: a thin holder over R. */
object LibraryViewIds {
    const val descriptionText = R.id.library_description_text
    const val libraries_list_id = R.id.libraries_list_id
    const val licenseText = R.id.library_license_text
    const val linkIcon = R.id.library_link_icon
    const val linkText = R.id.library_link_text
    const val nameText = R.id.library_name_text
    const val versionText = R.id.library_version_text
}
