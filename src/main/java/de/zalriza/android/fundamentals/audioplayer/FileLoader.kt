package de.zalriza.android.fundamentals.audioplayer

import android.net.Uri
import java.io.PipedOutputStream

/**
 * This interface allows to parametrize the [CachedAudioPlayer] with an object
 * which is responsible to load the media files from the box.
 */
interface FileLoader {

    /**
     * Starts loading the media file at [mediaPath] into [outputStream].
     *
     * @param mediaPath the path of the media file to be loaded from the box.
     * @param outputStream the output stream the loaded data is written to.
     * @param onDataAvailableCallback the callback triggered when loaded data is available.
     * @param onDataDownloadFinishedCallback the callback triggered when all media data of the requested file is
     * loaded from the box.
     */
    fun startLoading(
        mediaPath: String,
        outputStream: PipedOutputStream,
        onDataAvailableCallback: () -> Unit,
        onDataDownloadFinishedCallback: () -> Unit
    )

    /**
     * Returns the [Uri] of the media file at [mediaPath].
     */
    fun resolveUri(mediaPath: String): Uri
}
