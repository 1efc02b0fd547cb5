package de.zalriza.android.fundamentals.audioplayer

import android.net.Uri
import com.google.android.exoplayer2.upstream.BaseDataSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DataSpec
import de.zalriza.android.fundamentals.logger.Logger
import java.io.IOException
import java.io.PipedInputStream
import java.io.PipedOutputStream
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * A DataSource that reads the media data which the [fileLoader] writes into a pipe.
 *
 * When a file is opened, the [fileLoader] is started in a coroutine and writes the loaded data
 * to [pipedOutput]; [read] takes the data from the connected [pipedInput].
 */
class ExoPlayerDataSource(private val fileLoader: FileLoader) :
    BaseDataSource(true), DataSource.Factory {

    private var loggingEnabled: Boolean = false

    private lateinit var dataSpec: DataSpec

    private var bytesRead = 0

    /**
     * This first pipe exists only so both properties are set before the first open. [a] replaces
     * them before a load starts.
     */
    private var pipedOutput: PipedOutputStream = PipedOutputStream()
    private var pipedInput: PipedInputStream = PipedInputStream(pipedOutput)

    private val job = SupervisorJob()
    private val exceptionHandler = ExceptionLogger()
    /**
     * Loader work runs on the default dispatcher, off the calling thread. Its exceptions go to
     * [ExceptionLogger].
     */
    private val scope = CoroutineScope(job + exceptionHandler + Dispatchers.Default)

    @Volatile
    private var state = State.NONE

    @Volatile
    private var loadError: Throwable? = null

    private fun log(message: String) {
        if (loggingEnabled) {
            Logger.error("CachedAudioPlayer", message)
        }
    }

    override fun open(dataSpec: DataSpec): Long {
        Logger.debug("CachedAudioPlayer", "open data source: ${dataSpec.uri.path}")
        this.dataSpec = dataSpec
        // A new pipe and load are created only in NONE. While a load runs, a reopen reuses the
        // pipe and keeps the byte count.
        if (state == State.NONE) {
            log("state is $state and will be changed to State.OPEN")
            // The pipe is recreated before the launch, so the coroutine writes into the stream
            // that [read] takes from.
            pipedOutput = PipedOutputStream()
            pipedInput = PipedInputStream(pipedOutput)
            bytesRead = 0
            loadError = null
            state = State.OPEN
            val output = pipedOutput
            scope.launch {
                dataSpec.uri.path?.let { path ->
                    fileLoader.startLoading(
                        path,
                        output,
                        { log("onDataAvailableCallback") },
                        {
                            log("onDataDownloadFinishedCallback")
                            // The state returns to NONE only after the loader reports the whole
                            // file, so the next open starts a fresh pipe.
                            state = State.NONE
                        })
                }
            }.invokeOnCompletion { cause ->
                if (cause != null && cause !is CancellationException && output === pipedOutput) {
                    loadError = cause
                    output.close()
                }
            }
        }
        // Returns the requested length unchanged, because the real size is not known here.
        return dataSpec.length
    }

    override fun close() {
        Logger.debug("CachedAudioPlayer", "close data source")
        job.cancelChildren()
        pipedInput.close()
        state = State.NONE
    }

    override fun createDataSource(): DataSource {
        return ExoPlayerDataSource(fileLoader)
    }

    /**
     * This method immediately returns up to the requested number of bytes from [pipedInput]
     * if bytes are available to read. If there are no bytes available, the
     * method blocks until at least one byte is available.
     * While fewer bytes than the requested position have been read, 0 is returned.
     */
    override fun read(buffer: ByteArray, offset: Int, length: Int): Int {
        // This blocks until the loader writes. PipedInputStream returns -1 once the writer is
        // closed and drained.
        val readBytes = pipedInput.read(buffer, offset, length)
        if (readBytes == -1) {
            loadError?.let { throw IOException(it) }
            return readBytes
        }

        bytesRead += readBytes
        // Example: with position 1000 and two reads of 600 bytes, the first read returns 0 and the
        // second returns its last 200 bytes, moved to the offset.
        if (dataSpec.position > bytesRead) {
            log("buffer $state")
            return 0
        }
        val skip = (dataSpec.position - (bytesRead - readBytes)).coerceAtLeast(0L).toInt()
        if (skip > 0) {
            System.arraycopy(buffer, offset + skip, buffer, offset, readBytes - skip)
        }
        log("read ${readBytes - skip}")
        return readBytes - skip
    }

    override fun getUri(): Uri {
        return dataSpec.uri
    }

    /**
     * The DataSource factory.
     */
    class ExoPlayerDataSourceFactory(private val fileLoader: FileLoader) :
        DataSource.Factory {

        /**
         * Each data source gets its own pipe, coroutine scope and state.
         */
        override fun createDataSource(): ExoPlayerDataSource {
            return ExoPlayerDataSource(fileLoader)
        }

    }

    /**
     * The internal state of the DataSource.
     */
    private enum class State {
        /**
         * There is nothing to read until a file has been opened.
         */
        NONE,

        /**
         * The file is requested to be downloaded.
         */
        OPEN
    }

    class ExceptionLogger : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

        /**
         * This only logs. The failure reaches the player through [read].
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.exception("CachedAudioPlayer", "failed fetching data source", exception)
        }

    }

}
