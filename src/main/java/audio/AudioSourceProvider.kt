package audio

import android.content.Context
import android.net.Uri
import app.api.StreamCallback
import de.zalriza.android.fundamentals.audioplayer.FileLoader
import de.zalriza.android.one.network.boxconnection.BoxConnectionManagerProvider
import de.zalriza.android.one.repository.RepositoryProvider
import java.io.PipedOutputStream
import java.lang.ref.WeakReference

/**
 * Loads the recording of a voice message from the current box for the audio player: the path the
 * call list gives for it is downloaded through the box client into the player's pipe, which is
 * closed at the end so that the player sees the end of the file.
 */
class AudioSourceProvider(private val contextRef: WeakReference<Context>) : FileLoader {

    override fun startLoading(
        mediaPath: String,
        outputStream: PipedOutputStream,
        onDataAvailableCallback: () -> Unit,
        onDataDownloadFinishedCallback: () -> Unit,
    ) {
        val box = RepositoryProvider.telbeViaRepository.getCurrent()
            ?: throw IllegalStateException("No current box to load $mediaPath from")
        outputStream.use { output ->
            BoxConnectionManagerProvider.getManager().getClient(box.label).telephonyApi
                .downloadRecordingWithListener(mediaPath, output, object : StreamCallback {
                    override fun onStarted() = Unit
                    override fun onData(data: ByteArray) = onDataAvailableCallback()
                })
        }
        onDataDownloadFinishedCallback()
    }

    /**
     * The player's address of a recording: the box's path of it, under a scheme of its own so that
     * the player hands it to this loader.
     */
    override fun resolveUri(mediaPath: String): Uri = Uri.Builder().scheme("box").path(mediaPath).build()
}
