package de.zalriza.android.security.biometric

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.security.keystore.UserNotAuthenticatedException
import android.util.Base64
import android.util.Log
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import ciphertext.TypedCipherText
import codec.ContainerCodec
import codec.ContainerCodecFactory
import de.zalriza.android.security.exceptions.CryptographicException
import java.nio.charset.StandardCharsets
import java.security.KeyStore
import java.util.LinkedList
import java.util.NoSuchElementException
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.spec.IvParameterSpec
import resources.PromptStrings

/**
 * Encrypts and decrypts strings with an AES key in the AndroidKeyStore that needs strong biometric
 * authentication. Calls that find the key locked are queued and rerun after the user
 * authenticates.
 */
class BiometricCipher internal constructor(
    private val fragmentActivity: FragmentActivity,
    private val keyName: String,
    private var keyTimeoutAfterAuthInSeconds: Int = 0,
    private var isConfirmationRequired: Boolean = false,
) {

    companion object {
        /* ##########################################################################
         * ###   PUBLIC
         * ##########################################################################
         */

        // Note: This breaks the security concept and should only be used for testing!
        var testMode = false

        private val TAG = BiometricCipher::class.java.name

        /**
         * Return true, if the given key is available.
         *
         * @param   keyName   The name of the key
         *
         * @return  The check result
         */
        fun isKeyAvailable(keyName: String): Boolean {
            // The AndroidKeyStore must be loaded with null before aliases can be queried.
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)

            return when {
                !keyStore.containsAlias(keyName) -> false

                else -> when (val entry = keyStore.getEntry(keyName, null)) {
                    is KeyStore.SecretKeyEntry -> {
                        // Init failing with UserNotAuthenticatedException still proves the key
                        // exists and is usable after authentication, so it counts as available.
                        // Any other exception from init reaches the caller.
                        try {
                            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
                            cipher.init(Cipher.ENCRYPT_MODE, entry.secretKey)
                            true
                        } catch (ignored: UserNotAuthenticatedException) {
                            true
                        }
                    }
                    else -> false
                }
            }
        }
    }

    /**
     * The type tag written into every non-empty cipher text. Decryption accepts only BIOMETRIC1.
     */
    enum class CipherType {
        BIOMETRIC1,
    }

    interface ResultListener {
        /**
         * Called when the plain text could been encrypted with success.
         *
         * @param   cipherText   The encrypted text
         */
        @AnyThread
        fun onEncrypted(cipherText: String)

        /**
         * Called when a _fatal_ error occurs while encrypting the text.
         * An "authentication failed" event will not produce an error!
         *
         * @param   error   The error
         */
        @AnyThread
        fun onEncryptError(error: Throwable)

        /**
         * Called when the cipher text could been decrypted with success.
         *
         * @param   plainText   The decrypted text
         */
        @AnyThread
        fun onDecrypted(plainText: String)

        /**
         * Called when a _fatal_ error occurs while decrypting the text.
         * An "authentication failed" event will not produce an error!
         *
         * @param   error   The error
         */
        @AnyThread
        fun onDecryptError(error: Throwable)

        /**
         * Called when an invalid credential (e.g. finger print) was provided.
         */
        @AnyThread
        fun onAuthenticationFailed()

        /**
         * Called when the operation couldn't been finished because an
         * unrecoverable error occurred, e.g. when the fingerprint sensor is no
         * longer available.
         *
         * @param   errorCode         The error code
         * @param   errString   A descriptive message
         */
        @AnyThread
        fun onAuthenticationError(errorCode: Int, errString: String)
    }

    /* ##########################################################################
     * ###   PRIVATE
     * ##########################################################################
     */

    private var prompt: BiometricPrompt? = null
    /**
     * Read and written from the prompt callbacks and the entry points.
     */
    @Volatile
    // there is no sync. between this flag and the "pending jobs" queue
    private var authInProgress = false

    private var codec: ContainerCodec = ContainerCodecFactory.create()
    private val authCallback = AuthCallback()
    private val pendingJobs = ConcurrentLinkedQueue<Job>()

    private lateinit var secretKeyEntry: KeyStore.SecretKeyEntry

    init {
        // Checked before the try block, so a negative value surfaces as IllegalArgumentException,
        // not CryptographicException.
        require(keyTimeoutAfterAuthInSeconds >= 0) {
            "keyValidityPeriodAfterAuthInSeconds must be >= 0"
        }

        try {
            // check the key ...
            val keyStore = KeyStore.getInstance("AndroidKeyStore")
            keyStore.load(null)

            // A key is only created when the alias is missing. An existing key keeps the timeout
            // and test-mode setting it was made with, whatever this constructor is given.
            if (!keyStore.containsAlias(keyName)) {
                // key doesn't exist; create it
                createKey(keyName, keyTimeoutAfterAuthInSeconds)
            }

            // open the key ...
            val entry = keyStore.getEntry(keyName, null)

            // The alias can hold a non-secret entry. That case is turned into an exception and
            // wrapped below like every other key store failure.
            if (entry !is KeyStore.SecretKeyEntry) {
                throw NoSuchElementException()
            }

            secretKeyEntry = entry

        } catch (exc: Exception) {
            throw CryptographicException(exc)
        }

        // Lifecycle observers must be added on the main thread, so this constructor has the same
        // requirement.
        observeLifecycle()
    }

    /* ##########################################################################
     * ###   METHODS
     * ##########################################################################
     */

    /**
     * Create the symmetric encryption key.
     *
     * @param   keyName   The name of the key
     */
    private fun createKey(keyName: String, keyValidityPeriodAfterAuthInSeconds: Int) {
        val keyGenerator = KeyGenerator
            .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        // AES-256, CBC and PKCS7 here must match the "AES/CBC/PKCS7Padding" transformation used
        // for encrypting, decrypting and the availability check.
        val builder = KeyGenParameterSpec
            .Builder(keyName, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
            .setKeySize(256)
            .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)

        if (testMode) {
            Log.w(TAG, "TEST MODE, biometric auth is bypassed")
            // we create a key that doesn't need authentication in test mode
            builder.setUserAuthenticationRequired(false)

        } else {
            builder.setUserAuthenticationRequired(true)
            // From Android R on, the key is limited to strong biometrics. Before R, only the
            // validity duration can be set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                builder.setUserAuthenticationParameters(
                    keyValidityPeriodAfterAuthInSeconds,
                    KeyProperties.AUTH_BIOMETRIC_STRONG
                )
            } else {
                @Suppress("DEPRECATION")
                builder.setUserAuthenticationValidityDurationSeconds(
                    keyValidityPeriodAfterAuthInSeconds
                )
            }
        }

        keyGenerator.init(builder.build())
        keyGenerator.generateKey()
    }

    /**
     * Start the biometric authentication.
     *
     * @param   title       Title, e.g. "Sign in"
     * @param   subTitle    Subtitle
     */
    @MainThread
    private fun showPrompt(title: String, subTitle: String) {
        // The prompt is built lazily once and reused for every authentication.
        if (prompt == null) {
            prompt = BiometricPrompt(
                fragmentActivity,
                ContextCompat.getMainExecutor(fragmentActivity),
                authCallback
            )
        }

        val builder = BiometricPrompt.PromptInfo.Builder()
            .setNegativeButtonText(fragmentActivity.getString(PromptStrings.negativeButtonText))
            .setConfirmationRequired(isConfirmationRequired)
            .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG)

        if (title.isNotEmpty()) {
            builder.setTitle(title)
        }

        if (subTitle.isNotEmpty()) {
            builder.setSubtitle(subTitle)
        }

        prompt!!.authenticate(builder.build())
    }

    /**
     * Start the biometric authentication **and ensure** that only one prompt
     * is active.
     *
     * @param   title     Title of the dialog
     * @param   subTitle  Sub-title of the dialog
     */
    private fun showPromptOnce(title: String, subTitle: String) {
        // Only the first caller while no prompt is up shows the dialog, so its title and subtitle
        // are used. Later callers only add their job to the queue and wait for the same prompt's
        // result.
        synchronized(pendingJobs) {
            if (!authInProgress) {
                authInProgress = true
                showPrompt(title, subTitle)
            }
        }
    }

    /**
     * Decrypt the given cipher text.
     *
     * @param   cipherText                        The encrypted text.
     * @param   resultListener                    The result listener
     * @param   authenticationDialogTitle         Authentication dialog title
     * @param   authenticationDialogMessage       Authentication dialog message
     */
    @MainThread
    fun decrypt2(
        cipherText: String?,
        resultListener: ResultListener,
        authenticationDialogTitle: String,
        authenticationDialogMessage: String
    ) {
        // Null or empty input is reported as "" right away, without touching the key.
        if ((cipherText == null) || cipherText.isEmpty()) {
            resultListener.onDecrypted("")
            return
        }

        // parse returns null for text it cannot read; that is reported as an error, not thrown.
        val typedCipherText = TypedCipherText.parse(cipherText)
            ?: return resultListener.onDecryptError(
                CryptographicException("Unsupported cipher $cipherText")
            )
        if (typedCipherText.cipherType() != CipherType.BIOMETRIC1) {
            return resultListener.onDecryptError(
                CryptographicException("Unsupported cipher type ${typedCipherText.cipherType().name}")
            )
        }

        // A tagged value with an empty payload also decrypts to "".
        if (typedCipherText.payload().isEmpty()) {
            resultListener.onDecrypted("")
            return
        }

        val cipherTextPayload = typedCipherText.payload()

        try {
            // The leading 0 is passed to the codec as its first argument. The version byte must be
            // 2, the value written by encrypt2.
            val container = codec.decode(0, Base64.decode(cipherTextPayload, Base64.DEFAULT))

            if (container.version != 2.toByte()) {
                throw IllegalArgumentException("Invalid content version")
            }

            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            // The container's IV is optional. When it is absent, no parameter spec is passed.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyEntry.secretKey, container.iv?.let { IvParameterSpec(it) })
            val plainTextBin = cipher.doFinal(container.data)

            resultListener.onDecrypted(String(plainTextBin, StandardCharsets.UTF_8))

        } catch (exc: UserNotAuthenticatedException) {
            pendingJobs.add(
                DecryptionJob(
                    cipherText,
                    resultListener,
                    authenticationDialogTitle,
                    authenticationDialogMessage
                )
            )
            showPromptOnce(authenticationDialogTitle, authenticationDialogMessage)

        } catch (exc: Exception) {
            Log.e(TAG, "decrypt()", exc)
            resultListener.onDecryptError(exc)
        }
    }

    /**
     * Encrypt the given plain text.
     *
     * @param   plainText                   The plain text
     * @param   resultListener            The result listener
     * @param   authenticationDialogTitle Authentication dialog title
     * @param   authenticationDialogMessage Authentication dialog message
     */
    @MainThread
    fun encrypt2(
        plainText: String,
        resultListener: ResultListener,
        authenticationDialogTitle: String,
        authenticationDialogMessage: String
    ) {
        // Empty plain text is returned as is, without a type tag. decrypt2 maps empty input back
        // to "", so the pair round-trips.
        if (plainText.isEmpty()) {
            resultListener.onEncrypted(plainText)
            return
        }

        try {
            val container = codec.newContainer(2.toByte())
            val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
            // No IV is passed, so the cipher generates one. It is read back below and stored in
            // the container, because decryption needs it.
            cipher.init(Cipher.ENCRYPT_MODE, secretKeyEntry.secretKey)

            container.data = cipher.doFinal(plainText.toByteArray(StandardCharsets.UTF_8))
            container.iv = cipher.iv

            // Base64.DEFAULT may insert line breaks; decrypt2 decodes with the same flag, which
            // accepts them.
            val cipherText = Base64.encodeToString(container.toByteArray(), Base64.DEFAULT)

            // The Base64 text is tagged with BIOMETRIC1, and decrypt2 rejects any other tag.
            resultListener.onEncrypted(TypedCipherText(cipherText, CipherType.BIOMETRIC1).toString())

        } catch (exc: UserNotAuthenticatedException) {
            pendingJobs.add(
                EncryptionJob(
                    plainText,
                    resultListener,
                    authenticationDialogTitle,
                    authenticationDialogMessage
                )
            )
            showPromptOnce(authenticationDialogTitle, authenticationDialogMessage)

        } catch (exc: Exception) {
            Log.e(TAG, "encrypt()", exc)
            resultListener.onEncryptError(exc)
        }
    }

    /* ##########################################################################
     * ###   Classes
     * ##########################################################################
     */

    @Suppress("JoinDeclarationAndAssignment")
    private abstract class Job(
        open val listener: ResultListener,
        open val authenticationDialogTitle: String,
        open val authenticationDialogSubTitle: String
    )

    /**
     * Holds what encrypt2 needs to be called again with the same arguments after authentication.
     */
    private data class EncryptionJob(val plainText: String,
                                     override val listener: ResultListener,
                                     override val authenticationDialogTitle: String,
                                     override val authenticationDialogSubTitle: String) :
        Job(listener, authenticationDialogTitle, authenticationDialogSubTitle)

    /**
     * Holds what decrypt2 needs to be called again with the same arguments after authentication.
     */
    private data class DecryptionJob(val cipherText: String,
                                     override val listener: ResultListener,
                                     override val authenticationDialogTitle: String,
                                     override val authenticationDialogSubTitle: String) :
        Job(listener, authenticationDialogTitle, authenticationDialogSubTitle)

    /* ##########################################################################
     * ###   Internal Methods
     * ##########################################################################
     */
    @MainThread
    private fun observeLifecycle() {
        fragmentActivity.lifecycle.addObserver(object : LifecycleObserver {
            // drop pending jobs when the activity is destroyed
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                // Queued jobs are dropped without any callback; their listeners never hear back.
                pendingJobs.clear()
                fragmentActivity.lifecycle.removeObserver(this)
            }
        })
    }

    /**
     * Simple listener for the biometric authentication result.
     */
    private inner class AuthCallback : BiometricPrompt.AuthenticationCallback() {

        /**
         * Copies, then clears, so the caller works on a snapshot. A job that hits
         * UserNotAuthenticatedException again while being rerun goes into the now-empty queue, not
         * into the list being iterated.
         */
        private fun <E> drainQueue(collection: Queue<E>): LinkedList<E> {
            synchronized(collection) {
                val list = LinkedList<E>(collection)
                collection.clear()
                return list
            }
        }
        /**
         * Authentication was canceled, a time out occurred, a lock out has
         * started...
         */
        @MainThread
        override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
            super.onAuthenticationError(errorCode, errString)

            // On error every pending job is removed and told once. None of them is retried.
            synchronized(pendingJobs) {
                authInProgress = false
            }

            // Notify all pending requests
            drainQueue(pendingJobs)
                .forEach {
                    it.listener.onAuthenticationError(errorCode, errString.toString())
                }
        }

        /**
         * Biometric was rejected.
         */
        @MainThread
        override fun onAuthenticationFailed() {
            // Unlike success and error, this does not drain the queue. Jobs stay pending, so every
            // failed attempt notifies them again, and a later success or error still reaches them.
            super.onAuthenticationFailed()

            // Notify all pending requests
            pendingJobs.forEach { it.listener.onAuthenticationFailed() }
        }

        /**
         * Authentication was successful.
         */
        @MainThread
        override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
            super.onAuthenticationSucceeded(result)

            // The flag is reset before the jobs are rerun, so a job that still finds the key
            // locked can start a new prompt.
            synchronized(pendingJobs) {
                authInProgress = false
            }

            // Take all pending jobs and process them
            drainQueue(pendingJobs)
                .forEach {
                    // Jobs are rerun through the public entry points. Each one tries the key again
                    // and either reports its result or queues itself once more.
                    when (it) {
                        is EncryptionJob -> encrypt2(
                            it.plainText,
                            it.listener,
                            it.authenticationDialogTitle,
                            it.authenticationDialogSubTitle
                        )

                        is DecryptionJob -> decrypt2(
                            it.cipherText,
                            it.listener,
                            it.authenticationDialogTitle,
                            it.authenticationDialogSubTitle
                        )
                    }
                }
        }
    }
}
