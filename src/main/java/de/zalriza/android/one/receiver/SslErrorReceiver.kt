/*
 * Collects box state from the repository on the main thread and shows an SslCertificateFragment
 * for every non-null CertificateHolder it emits, with at most one such dialog at a time. The
 * collecting job starts in init and is not tied to the activity's lifecycle. It runs until
 * cancelJob is called, so the owner has to call that before the activity goes away.
 */
package de.zalriza.android.one.receiver

import androidx.fragment.app.FragmentActivity
import de.zalriza.android.one.fragments.dialogs.SslCertificateFragment
import de.zalriza.android.one.repository.RepositoryProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import wan.CertificateHolder

class SslErrorReceiver(private val activity: FragmentActivity) {
    private var job: Job? = null

    init {
        job = CoroutineScope(Dispatchers.Main).launch {
            RepositoryProvider.getBoxStateRepository().observeBoxes(this).collect { it?.let { showSslCertificateDialog(it) } }
        }
    }

    fun cancelJob() {
        job?.cancel()
        job = null
    }

    private fun showSslCertificateDialog(sslErrorNotification: CertificateHolder) {
        val fragmentManager = activity.supportFragmentManager

        // When a dialog already exists under this tag, the new certificate is dropped rather than
        // queued.
        if (fragmentManager.findFragmentByTag(SslCertificateFragment.Companion.TAG) != null) {
            return
        }

        val sslCertificateFragment = SslCertificateFragment.newInstance(
            sslErrorNotification.issuer,
            sslErrorNotification.fingerprint,
            sslErrorNotification.isTrusted,
            sslErrorNotification.subject
        )

        fragmentManager.beginTransaction().apply {
            add(sslCertificateFragment, SslCertificateFragment.Companion.TAG)
            commit()
        }
    }
}
