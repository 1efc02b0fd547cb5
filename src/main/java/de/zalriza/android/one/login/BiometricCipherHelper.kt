/*
 * Wraps a callback-based biometric cipher in suspend functions, so that box credentials can be
 * encrypted and decrypted behind a biometric prompt. createBiometricCipher checks whether
 * biometrics are available, clears stored credentials when they are not or when the key must be
 * regenerated, and builds the cipher from the stored key. The returned cipher is then passed to
 * biometricDecrypt or saveCredentials. Each of those picks a prompt title and a product-specific
 * message, then runs one cipher operation for the user name and then one for the password, each
 * suspending until an AuthenticationCallback resumes it. Authentication errors reach callers as
 * subclasses of BiometricException.
 */
package de.zalriza.android.one.login

import analytics.AnalyticsHelper
import android.content.Context
import android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT
import android.hardware.biometrics.BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT
import android.util.Log
import androidx.fragment.app.FragmentActivity
import de.zalriza.android.security.biometric.BiometricCipher
import app.biometric.BiometricHelper
import com.burgstaller.okhttp.digest.Credentials
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.branolia.core.domain.utils.PreferenceHelper
import de.zalriza.android.one.R
import de.zalriza.android.one.commondata.models.TelbeVia
import de.zalriza.android.one.repository.BoxRepository
import de.zalriza.android.one.repository.RepositoryProvider
import de.zalriza.android.one.repository.telbevia.TelbeViaStore
import de.zalriza.android.one.utils.CredentialUtils
import java.security.GeneralSecurityException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import app.product.ProductStringHelper

/**
 * Biometric helpers for biometric credential encryption and decryption
 */
object BiometricCipherHelper {

    private const val TAG = "BiometricCipherHelper"

    /**
     * Obtained once, when the object is first used, and only read in saveCredentials to build the
     * root credentials for a box.
     */
    private var repository: BoxRepository = RepositoryProvider.getBoxStateRepository()

    /**
     * Supplies the current MAC used to pick the prompt message and persists credentials.
     * clearStoredPassword does not use this field; it asks RepositoryProvider directly.
     */
    var telbeViaRepository: TelbeViaStore = RepositoryProvider.getTelbeViaRepository()
        private set

    /**
     * Thrown when user has made too many failed biometric attempts
     */
    class TooManyFailedBiometricAttemptsException(msg: String) : BiometricException(msg)

    /**
     * Thrown when the biometric authentication ended with an error other than a lockout
     */
    class BiometricAuthenticationCancelledException(msg: String) : BiometricException(msg)

    /**
     * Thrown when a biometric exception occurred
     */
    open class BiometricException(msg: String = "", throwable: Throwable? = null) :
        Exception(msg, throwable)

    /**
     * Creates the biometric cipher used to encrypt and decrypt the credentials.
     * Stored biometric credentials are cleared if biometrics are unavailable or the key needs regeneration.
     *
     * @return True and the cipher if it has been created, false and null if not
     */
    fun createBiometricCipher(context: FragmentActivity): Pair<Boolean, BiometricCipher?> {
        /**
         * The application context is passed, not the activity.
         */
        val availability = BiometricHelper.getAvailability(context.applicationContext)

        LoginTracker.trackBiometricAvailability(availability)

        /**
         * Any status other than AVAILABLE clears the stored credentials and yields (false, null),
         * so callers get no cipher.
         */
        if (availability != BiometricHelper.BiometricStatus.AVAILABLE) {
            clearStoredPassword()
            return Pair(false, null)
        }

        /**
         * Stored credentials are cleared when the key is missing or invalid, but creation still
         * continues, so the cipher may be built with the current stored key.
         */
        if (needsKeyRegeneration()) {
            clearStoredPassword()
        }

        /**
         * Any exception thrown while building the cipher is logged and mapped to (false, null).
         * This includes the NullPointerException from !! when no key is stored.
         */
        return try {
            Pair(
                true,
                BiometricCipher(
                    context,
                    PreferenceHelper.getBiometricKey()!!,
                    5
                )
            )
        } catch (exc: Exception) {
            Logger.warn(
                BiometricCipherHelper::class.java.simpleName,
                "tried to create biometric cipher without biometric capabilities"
            )
            Pair(false, null)
        }
    }

    /**
     * Whether the stored biometric key is missing or no longer valid.
     *
     * @return True if it has to be regenerated, false if not
     */
    private fun needsKeyRegeneration(): Boolean = try {
        // A missing key is thrown on purpose so that the catch branch reports true. Any exception
        // from isKeyAvailable is treated the same way.
        val biometricKey = PreferenceHelper.getBiometricKey()
        if (biometricKey == null) {
            throw IllegalStateException("no key set yet")
        }

        !BiometricCipher.isKeyAvailable(biometricKey)
    } catch (exc: Exception) {
        true
    }

    /**
     * Clears stored biometric credentials
     */
    private fun clearStoredPassword() {
        // Nothing is cleared when there is no current box or its label is null.
        RepositoryProvider.getTelbeViaRepository().getCurrent()?.label?.let {
            CredentialUtils.resetBiometricCredentials(it)
        }
    }

    /**
     * Decrypts the stored user name and password, prompting for biometric authentication.
     */
    suspend fun biometricDecrypt(
        context: FragmentActivity,
        biometricCipher: BiometricCipher?,
        username: String,
        password: String,
    ): Pair<String, String> = withContext(Dispatchers.Main) {
        // The body runs on the main dispatcher, so the prompts started by decryptCipherText are
        // shown from the main thread.
        try {
            val dialogTitle =
                context.getString(R.string.biometrics_fingerprint_decrypt_dialog_title)

            val attributeArray =
                context.resources.getStringArray(R.array.biometrics_fingerprint_decrypt_dialog_messages)
            val dialogMessage = ProductStringHelper.selectByProductType(
                attributeArray,
                this@BiometricCipherHelper.telbeViaRepository.getCurrentMac()
            )

            // The user name is decrypted first, then the password, as two prompts in sequence. If
            // the first call throws, the second prompt never appears.
            val decryptedUsername = decryptCipherText(
                biometricCipher,
                username,
                dialogTitle,
                dialogMessage!!
            )
            val decryptedPassword = decryptCipherText(
                biometricCipher,
                password,
                dialogTitle,
                dialogMessage!!
            )

            return@withContext Pair(decryptedUsername, decryptedPassword)
        } catch (e: GeneralSecurityException) {
            AnalyticsHelper.logException(e)
            throw BiometricException("Biometric Authentication failed")
        }
    }

    /**
     * Encrypts user name and password, prompting for biometric authentication, and stores them for the box.
     */
    internal suspend fun saveCredentials(
        context: Context,
        biometricCipher: BiometricCipher?,
        userName: String,
        password: String,
        hasInternetPermission: Boolean,
        telbeVia: TelbeVia

    ) {
        // The strings are resolved on the caller's dispatcher. Only the two cipher calls below
        // switch to Main.
        val biometricPromptTitle = context.getString(R.string.biometrics_fingerprint_encrypt_dialog_title)

        val attributeArray =
            context.resources.getStringArray(R.array.biometrics_fingerprint_encrypt_dialog_messages)
        val biometricPromptDescription: String? = ProductStringHelper.selectByProductType(
            attributeArray,
            telbeViaRepository.getCurrentMac()
        )

        // Constructor arguments are evaluated left to right, so the user name is encrypted before
        // the password, each behind its own prompt. An exception from either prompt stops the
        // method before anything is stored.
        val encryptedCredentials: Credentials = withContext(Dispatchers.Main) {
            Credentials(
                encryptPlainText(
                    biometricCipher,
                    userName,
                    biometricPromptTitle,
                    biometricPromptDescription!!
                ),
                encryptPlainText(
                    biometricCipher,
                    password,
                    biometricPromptTitle,
                    biometricPromptDescription!!
                )
            )
        }

        // Only the encrypted values are stored with the box, keyed by its label.
        telbeVia.rootCredentials = repository.createRootCredentials(
            telbeVia.label,
            encryptedCredentials.userName,
            encryptedCredentials.password,
            hasInternetPermission
        )
        // Persists the same telbeVia whose rootCredentials were replaced just above.
        telbeViaRepository.saveCredentials(telbeVia)
    }

    /**
     * Turns the callback-based decrypt2 into a suspending call. The coroutine resumes only when
     * AuthenticationCallback reports a result or an error.
     */
    private suspend fun decryptCipherText(
        biometricCipher: BiometricCipher?,
        cipherText: String,
        authenticationDialogTitle: String,
        authenticationDialogMessage: String,
    ): String = suspendCancellableCoroutine { continuation ->
        if (biometricCipher == null) {
            // A null cipher fails at once without showing a prompt. The return prevents any
            // further use of the continuation.
            continuation.resumeWithException(BiometricException("No biometric cipher available"))
            return@suspendCancellableCoroutine
        }
        biometricCipher?.decrypt2(
            cipherText,
            AuthenticationCallback(continuation),
            authenticationDialogTitle,
            authenticationDialogMessage
        )
    }

    /**
     * Mirrors decryptCipherText for encrypt2. It resumes with the cipher text delivered to
     * onEncrypted, or with the reported error.
     */
    private suspend fun encryptPlainText(
        biometricCipher: BiometricCipher?,
        plainText: String,
        authenticationDialogTitle: String,
        authenticationDialogMessage: String,
    ): String = suspendCancellableCoroutine { continuation ->
        if (biometricCipher == null) {
            // As in decryptCipherText, a null cipher fails immediately and no prompt is shown.
            continuation.resumeWithException(BiometricException("No biometric cipher available"))
            return@suspendCancellableCoroutine
        }
        biometricCipher?.encrypt2(
            plainText,
            AuthenticationCallback(continuation),
            authenticationDialogTitle,
            authenticationDialogMessage
        )
    }

    /**
     * A single class serves both directions. Each instance wraps one continuation, which is
     * resumed by whichever result or error method the cipher invokes.
     */
    class AuthenticationCallback(private val continuation: Continuation<String>) :
        BiometricCipher.ResultListener {
        override fun onDecrypted(plainText: String) {
            continuation.resume(plainText)
        }

        override fun onEncrypted(cipherText: String) {
            continuation.resume(cipherText)
        }

        override fun onEncryptError(throwable: Throwable) {
            continuation.resumeWithException(throwable)
        }

        override fun onDecryptError(throwable: Throwable) {
            continuation.resumeWithException(throwable)
        }

        /**
         * The code is mapped to an exception type. For example, BIOMETRIC_ERROR_LOCKOUT or
         * BIOMETRIC_ERROR_LOCKOUT_PERMANENT becomes TooManyFailedBiometricAttemptsException, and
         * any other code becomes BiometricAuthenticationCancelledException carrying the platform
         * message.
         */
        override fun onAuthenticationError(errorCode: Int, errorMessage: String) {
            when (errorCode) {
                BIOMETRIC_ERROR_LOCKOUT,
                BIOMETRIC_ERROR_LOCKOUT_PERMANENT -> {
                    Log.e(
                        TAG,
                        "Authentication error - BIOMETRIC_ERROR_LOCKOUT: $errorMessage errorCode: $errorCode"
                    )
                    continuation.resumeWithException(TooManyFailedBiometricAttemptsException(errorMessage))
                }
                else -> {
                    Log.e(TAG, "Authentication error: $errorMessage errorCode: $errorCode")
                    continuation.resumeWithException(BiometricAuthenticationCancelledException(errorMessage))
                }
            }
        }

        /**
         * A single rejected attempt does not resume the continuation. The caller keeps suspending
         * until a later success or an authentication error arrives.
         */
        override fun onAuthenticationFailed() {
            // Do nothing
        }
    }
}
