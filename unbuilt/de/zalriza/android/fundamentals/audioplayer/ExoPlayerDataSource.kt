package de.zalriza.android.fundamentals.audioplayer

import android.net.Uri
import de.zalriza.android.fundamentals.logger.Logger
import java.io.PipedInputStream
import java.io.PipedOutputStream
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A DataSource that reads the media data which the [fileLoader] writes into a pipe.
 *
 * When a file is opened, the [fileLoader] is started in a coroutine and writes the loaded data
 * to [pipedOutput]; [read] takes the data from the connected [pipedInput].
 */
class ExoPlayerDataSource(private val fileLoader: FileLoader) :
    Q4.e_2(true), com.google.android.exoplayer2.upstream.a_2.a_3 {

    private var loggingEnabled: Boolean = false

    private lateinit var dataSpec: Q4.k_2

    private var bytesRead = 0

    /**
     * This first pipe exists only so both properties are set before the first open. [a] replaces
     * them before a load starts.
     */
    private var pipedOutput: PipedOutputStream = PipedOutputStream()
    private var pipedInput: PipedInputStream = PipedInputStream(pipedOutput)

    private val job = Job()
    private val exceptionHandler = ExceptionLogger()
    /**
     * Loader work runs on the default dispatcher, off the calling thread. Its exceptions go to
     * [ExceptionLogger].
     */
    private val scope = CoroutineScope(job + exceptionHandler + Dispatchers.Default)

    private var state = State.NONE

    private fun log(message: String) {
        if (loggingEnabled) {
            Logger.error("CachedAudioPlayer", message)
        }
    }

    override fun a(dataSpec: Q4.k_2): Long {
        Logger.debug("CachedAudioPlayer", "open data source: ${dataSpec.a.path}")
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
            scope.launch {
                state = State.OPEN
                dataSpec.a.path?.let { path ->
                    fileLoader.startLoading(
                        path,
                        pipedOutput,
                        { log("onDataAvailableCallback") },
                        {
                            log("onDataDownloadFinishedCallback")
                            // The state returns to NONE only after the loader reports the whole
                            // file, so the next open starts a fresh pipe.
                            state = State.NONE
                        })
                }
            }
        }
        // Returns the requested length unchanged, because the real size is not known here.
        return dataSpec.h
    }

    override fun close() {
        Logger.debug("CachedAudioPlayer", "close data source")
    }

    override fun e(): com.google.android.exoplayer2.upstream.a_2 {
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

        bytesRead += readBytes
        // Example: with position 1000 and two reads of 600 bytes, the first read returns 0 and the
        // second returns 600.
        if (dataSpec.g > bytesRead) {
            log("buffer $state")
            return 0
        }
        log("read $readBytes")
        return readBytes
    }

    override fun v(): Uri {
        return dataSpec.a
    }

    /**
     * The DataSource factory.
     */
    class ExoPlayerDataSourceFactory(private val fileLoader: FileLoader) :
        com.google.android.exoplayer2.upstream.a_2.a_3 {

        /**
         * Each data source gets its own pipe, coroutine scope and state.
         */
        override fun e(): ExoPlayerDataSource {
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
         * This only logs. The exception is not passed on to the player.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            Logger.exception("CachedAudioPlayer", "failed fetching data source", exception)
        }

    }

}
