/*
 * Lists details of the repository's current box as plain preferences built in code, for debugging.
 * refreshBox clears the screen, reloads the box and calls populateBoxInfo. That method adds an
 * entry for each field that is present: label, addresses, remote access, app registration,
 * credential sets, the certificate algorithm and the ACM registration state. The options menu runs
 * the same refresh, so the listing follows repository changes without recreating the fragment.
 */
package de.zalriza.android.one.settings.fragments

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.preference.Preference
import app.acm2.AcmRegistry
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.settings.preferences.CredentialsPreference
import de.zalriza.android.one.settings.preferences.RemoteAccessPreference
import boxconfig.FritzBoxConfigurator
import de.zalriza.android.one.database.models.TelbeVia as StoredTelbeVia

class CurrentBoxDebugFragment : TitledPreferenceFragment() {

    /**
     * Null until refreshBox loads it, and null whenever the repository has no current box, in
     * which case populateBoxInfo adds nothing.
     */
    private var box: TelbeVia? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        populateBoxInfo()
        refreshBox()
    }

    override val titleText: String
        get() = this.getString(R.string.settings_debug_current_box_title)

    override fun getAnalyticsTrackingScreenName() = "Debug_Settings_aktuelle_Box"

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_debug_current_box_fragment, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks the refresh item as consumed; other items fall through to the
        // superclass.
        val handled = true
        return when (item.itemId) {
            R.id.refresh_box -> {
                this.refreshBox()
                handled
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Returns the preference only when PreferenceScreen.addPreference reports true and null
     * otherwise, so callers can chain further setup with ?.let.
     */
    private fun addPreferenceIfVisible(preference: Preference): Preference? {
        return preferenceScreen.addPreference(preference)
            .takeIf { successfullyAdded -> successfullyAdded }
            ?.let { preference }
    }

    private fun addInfoPreference(title: String?, summary: String?): Preference? {
        return addPreferenceIfVisible(Preference(this.preferenceScreen.context))?.let { preference ->
            preference.title = title

            // A null or empty summary leaves the preference's summary unset.
            if (!summary.isNullOrEmpty()) {
                preference.summary = summary
            }

            preference
        }
    }

    private fun populateBoxInfo() {
        box?.also { nullCheckedBox ->
            this.addInfoPreference("MACA", nullCheckedBox.label)
            this.addInfoPreference(nullCheckedBox.externalIp, FritzBoxConfigurator.getDisplayName(nullCheckedBox))
            this.addInfoPreference("Lokale IP", nullCheckedBox.host)
            // Remote access gets an entry only when configured, and the current ACM registration
            // state is passed into that preference.
            nullCheckedBox.remoteAccess?.also { remoteAccessConfig ->
                val isAcmRegistered = AcmRegistry.isRegistered(requireContext())

                this.addPreferenceIfVisible(RemoteAccessPreference(this.preferenceScreen.context, remoteAccessConfig, isAcmRegistered))
            }
            // Needs sync enabled, the box being the stored database model and a non-empty app
            // display name; the plain cast on the next line relies on this check having passed.
            if (nullCheckedBox.isSyncEnabled && (nullCheckedBox as? StoredTelbeVia)?.getAppDisplayName().orEmpty().isNotEmpty()) {
                val ipv4Address = (nullCheckedBox as StoredTelbeVia).getAppDisplayName()
                val remoteAccessName = ipv4Address

                // The summary has two lines, NAME and ID, with the common leading indent removed
                // by trimIndent.
                this.addInfoPreference(
                    "App-Registrierung",
                    """
     NAME: $remoteAccessName
     ID: ${nullCheckedBox.getAppId()}
     """.trimIndent()
                )
            }
            nullCheckedBox.nasCredentials?.also { nasCredentials ->
                this.addPreferenceIfVisible(CredentialsPreference(this.preferenceScreen.context, nasCredentials))
            }
            nullCheckedBox.soapCredentials?.also { soapCredentials ->
                this.addPreferenceIfVisible(CredentialsPreference(this.preferenceScreen.context, soapCredentials))
            }
            nullCheckedBox.rootCredentials?.also { rootCredentials ->
                this.addPreferenceIfVisible(CredentialsPreference(this.preferenceScreen.context, rootCredentials))
            }
            // Only the fingerprint's algorithm is shown; a missing fingerprint or algorithm adds
            // no entry.
            nullCheckedBox.certificateFingerprint?.algorithm?.also { algorithm ->
                this.addInfoPreference("Certificate fingerprint", algorithm)
            }

            if (nullCheckedBox.isSyncEnabled) {
                // branoLiaName!! throws if sync is enabled while the name is null.
                this.addPreferenceIfVisible(CredentialsPreference(
                    this.preferenceScreen.context,
                    "AppAvmAddress",
                    nullCheckedBox.firmwareVersion,
                    nullCheckedBox.branoLiaDomain!!
                ))
            }

            // Added last for every non-null box, with the registration state read at the moment of
            // population.
            this.addInfoPreference("ACM app registered", "Acm.isAppRegistered: ${AcmRegistry.isRegistered(this.preferenceScreen.context)}")
        }
    }

    private fun refreshBox() {
        // Clearing first keeps a refresh from appending a second copy of every entry below the old
        // ones.
        if (this.preferenceScreen.preferenceCount > 0) {
            this.preferenceScreen.removeAll()
        }

        // The current box is read anew on each refresh, so menu refreshes pick up repository
        // changes.
        box = RepositoryProvider.getTelbeViaRepository().getCurrent()

        this.populateBoxInfo()
    }
}
