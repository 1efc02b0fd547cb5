package app.biometric

import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.security.keystore.UserNotAuthenticatedException
import android.util.Base64
import android.util.Log
import androidx.biometric.BiometricManager.Authenticators
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.content.CryptoContentCodecProvider
import app.security.R
import de.zalriza.android.security.exceptions.CryptographicException
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableEntryException
import java.security.cert.CertificateException
import java.util.LinkedList
import java.util.NoSuchElementException
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec

/**
 * Wraps one AES key in the Android Keystore, named by keyName. Calls that hit a key needing fresh
 * authentication are queued and replayed after a single biometric prompt succeeds.
 */
class BiometricCipher @Throws(CryptographicException::class) constructor(private val fragmentActivity: FragmentActivity, private val keyName: String, private val keyTimeoutAfterAuthInSeconds: Int = 0, private val isConfirmationRequired: Boolean = false) {

	private val contentFactory = CryptoContentCodecProvider.create()
	private val authCallback: BiometricPrompt.AuthenticationCallback
	/**
	 * Replaced by nothing after construction. Only its internal flag changes, and that flag says
	 * whether a prompt is currently showing.
	 */
	@Volatile
	private var gate = AuthGate(false)
	private val pendingJobs = ConcurrentLinkedQueue<PendingJob>()
	private var authPrompt: BiometricPrompt? = null

	private var secretKeyEntry: KeyStore.SecretKeyEntry? = null

	init {
		authCallback = AuthCallback()

		// Checked before the try, so a negative timeout surfaces as IllegalArgumentException and
		// is not wrapped in CryptographicException.
		require(keyTimeoutAfterAuthInSeconds >= 0) { "keyValidityPeriodAfterAuthInSeconds must be >= 0" }
		try {
			val keyStore = KeyStore.getInstance("AndroidKeyStore")
			keyStore.load(null)
			// An existing key is reused as is, so its original timeout and auth settings win over
			// the constructor arguments.
			if (!keyStore.containsAlias(keyName)) {
				createKey(keyName, keyTimeoutAfterAuthInSeconds)
			}
			val entry = keyStore.getEntry(keyName, null)
			// A non-secret entry under this alias becomes NoSuchElementException, which the catch
			// below wraps like any other failure.
			if(entry !is KeyStore.SecretKeyEntry)
				throw NoSuchElementException()
			secretKeyEntry = entry
		} catch (e: Exception) {
			throw CryptographicException(e)
		}
		observeLifecycle()
	}

	/**
	 * Clears the pending jobs once the activity is destroyed.
	 */
	private fun observeLifecycle() {
		fragmentActivity.lifecycle.addObserver(object : LifecycleObserver {
			@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
			fun onDestroy() {
				// Queued jobs are dropped here without any listener callback.
				pendingJobs.clear()
				fragmentActivity.lifecycle.removeObserver(this)
			}
		})
	}


	/**
	 * Creates a fresh key for the biometric authentication.
	 * It is stored in the Android Keystore.
	 *
	 * @param keyName name used to retrieve the key
	 * @param keyTimeoutInSeconds Time frame in seconds after the last biometric
	 * authentication during which the key will be usable without your
	 * app needing to re-prompt. If this value is zero the app needs to
	 * authenticate with the fingerprint sensor immediately before it
	 * uses the key.
	 * @see BiometricCipher.decrypt2
	 * @see BiometricCipher.encrypt2
	 */
	@Throws(InvalidAlgorithmParameterException::class, NoSuchAlgorithmException::class, NoSuchProviderException::class)
	private fun createKey(keyName: String, keyTimeoutInSeconds: Int) {
		val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
		val keyBuilder = KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
			.setKeySize(256)
			.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
			.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
			.setInvalidatedByBiometricEnrollment(false)
		// Only read when the key is first created. A key made in test mode keeps needing no
		// authentication after testMode is turned off.
		if(testMode) {
			Log.w(TAG, "TEST MODE, biometric auth is bypassed")
			keyBuilder.setUserAuthenticationRequired(false)
		} else {
			keyBuilder.setUserAuthenticationRequired(true)
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
				// With 0 seconds, the key needs a strong biometric authentication right before
				// each use.
				keyBuilder.setUserAuthenticationParameters(keyTimeoutInSeconds, KeyProperties.AUTH_BIOMETRIC_STRONG)
			else
				@Suppress("DEPRECATION")
				keyBuilder.setUserAuthenticationValidityDurationSeconds(keyTimeoutInSeconds)
		}
		keyGenerator.init(keyBuilder.build())
		keyGenerator.generateKey()
	}

	private fun showPrompt(title: String, subTitle: String) {
		// Created once and reused. Callbacks run on the main thread.
		if (authPrompt == null) {
			authPrompt = BiometricPrompt(fragmentActivity, ContextCompat.getMainExecutor(fragmentActivity), authCallback)
		}
		val promptBuilder = BiometricPrompt.PromptInfo.Builder()
			.setNegativeButtonText(fragmentActivity.getString(R.string.cancel))
			.setConfirmationRequired(isConfirmationRequired)
			.setAllowedAuthenticators(Authenticators.BIOMETRIC_STRONG) // additional authentication with device credentials should not be allowed
		if (title.isNotEmpty()) {
			promptBuilder.setTitle(title)
		}
		if (subTitle.isNotEmpty()) {
			promptBuilder.setSubtitle(subTitle)
		}
		authPrompt!!.authenticate(promptBuilder.build())
	}

	/**
	 * Only shows prompt if it is not already visible
	 **/
	private fun showPromptOnce(authenticationDialogTitle: String, authenticationDialogSubTitle: String) {
		// Flips the gate to true before showing, so concurrent callers add their job but do not
		// open a second prompt. AuthCallback resets it.
		gate.runIfStateEquals(false) {
			showPrompt(authenticationDialogTitle, authenticationDialogSubTitle) }
	}

	/**
	 * use this with [BiometricCipher.encrypt2]
	 */
	fun decrypt2(cipherText: String?, resultListener: ResultListener, authenticationDialogTitle: String, authenticationDialogMessage: String) {
		// Mirrors encrypt2, which returns an empty plain text unframed. Empty values round-trip
		// without touching the key.
		if (cipherText == null || cipherText.isEmpty()) {
			resultListener.onDecryptSuccess("")
			return
		}
		val framedCipherText = FramedCipherText.parse(cipherText)
		if(framedCipherText == null) {
			resultListener.onDecryptError(CryptographicException("Unsupported cipher $cipherText"))
			return
		}
		if(framedCipherText.type != CipherType.BIOMETRIC1) {
			resultListener.onDecryptError(CryptographicException("Unsupported cipher type ${framedCipherText.type.name}"))
			return
		}
		if(framedCipherText.payload.isEmpty()) {
			resultListener.onDecryptSuccess("")
			return
		}
		val cipherTextStripped = framedCipherText.payload
		try {
			val protoCipher = contentFactory.decode(0, Base64.decode(cipherTextStripped, Base64.DEFAULT))
			// Must match the version byte written by encrypt2.
			require(protoCipher.version == 2) {"Invalid content version"}
			val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
			cipher.init(Cipher.DECRYPT_MODE, secretKeyEntry!!.secretKey, if(protoCipher.iv==null) null else IvParameterSpec(protoCipher.iv))
			val cipherPlain = cipher.doFinal(protoCipher.payload)
			resultListener.onDecryptSuccess(String(cipherPlain, StandardCharsets.UTF_8))
		} catch (ex: UserNotAuthenticatedException) {
			// The key needs a fresh authentication (it may have a time based validity)
			pendingJobs.add(DecryptionJob(cipherText, resultListener, authenticationDialogTitle, authenticationDialogMessage))
			showPromptOnce(authenticationDialogTitle, authenticationDialogMessage)
		} catch (e: Exception) {
			Log.e(TAG, "decrypt()", e)
			resultListener.onDecryptError(e)
		}
	}

	/**
	 * Encrypts [plainText] and reports the framed cipher text to [resultListener].
	 */
	fun encrypt2(plainText: String, resultListener: ResultListener, authenticationDialogTitle: String, authenticationDialogMessage: String) {
		if (plainText.isEmpty()) {
			resultListener.onEncryptSuccess(plainText)
			return
		}
		try {
			val protoCipher = contentFactory.create(2.toByte())
			val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
			// No IV is passed, so the cipher picks one. It is saved next to the payload because
			// decrypt2 needs it.
			cipher.init(Cipher.ENCRYPT_MODE, secretKeyEntry!!.secretKey)
			val cipherPayload = cipher.doFinal(plainText.toByteArray(StandardCharsets.UTF_8))
			protoCipher.payload = cipherPayload
			protoCipher.iv = cipher.iv
			// Base64 output contains no ':', so parse() splits the frame at the right place.
			// Example: "BIOMETRIC1:<base64>".
			val base64EncodedCipherText = Base64.encodeToString(protoCipher.toByteArray(), Base64.DEFAULT)
			resultListener.onEncryptSuccess(FramedCipherText(base64EncodedCipherText, CipherType.BIOMETRIC1).toString())
		} catch (ex: UserNotAuthenticatedException) {
			// The key needs a fresh authentication (it may have a time based validity)
			pendingJobs.add(EncryptionJob(plainText, resultListener, authenticationDialogTitle, authenticationDialogMessage))
			showPromptOnce(authenticationDialogTitle, authenticationDialogMessage)
		} catch (e: Exception) {
			Log.e(TAG, "encrypt()", e)
			resultListener.onEncryptError(e)
		}
	}

	private abstract class PendingJob (open val listener : ResultListener, private val authenticationDialogTitle: String, private val authenticationDialogSubTitle: String)
	private data class EncryptionJob(val plainText : String, override val listener : ResultListener, val authenticationDialogTitle: String, val authenticationDialogSubTitle: String) : PendingJob(listener, authenticationDialogTitle, authenticationDialogSubTitle)
	private data class DecryptionJob(val cipherText : String, override val listener : ResultListener, val authenticationDialogTitle: String, val authenticationDialogSubTitle: String) : PendingJob(listener, authenticationDialogTitle, authenticationDialogSubTitle)

	enum class CipherType {
		BIOMETRIC1
	}

	private inner class AuthCallback : BiometricPrompt.AuthenticationCallback() {
		override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
			super.onAuthenticationError(errorCode, errString)
			// Reset first, so jobs re-run from these callbacks can prompt again.
			gate.setRunning(false)
			// Draining ensures each job gets exactly one error callback.
			drainQueue(pendingJobs).forEach { it.listener.onAuthError(errorCode, errString.toString()) }
		}

		override fun onAuthenticationFailed() {
			super.onAuthenticationFailed()
			// The prompt stays open after a failed attempt, so the gate stays closed.
			gate.setRunning(true)
			// Jobs are not drained here and stay queued for a later success or error. Every failed
			// attempt calls onCancelled on each of them again.
			pendingJobs.forEach { it.listener.onCancelled() }
		}

		override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
			super.onAuthenticationSucceeded(result)
			gate.setRunning(false)
			// restart all pending jobs sequentially.
			drainQueue(pendingJobs).forEach { job ->
				when(job) {
					is EncryptionJob -> encrypt2(job.plainText, job.listener, job.authenticationDialogTitle, job.authenticationDialogSubTitle)
					is DecryptionJob -> decrypt2(job.cipherText, job.listener, job.authenticationDialogTitle, job.authenticationDialogSubTitle)
				}
			}
		}

		/**
		 * Removes all elements from a collection that support synchronized access and returns the elements that were
		 * part of the original collection.
		 */
		private fun <E> drainQueue(collection: Queue<E>): LinkedList<E> = synchronized(collection) {
			// Removes elements one by one, so the caller iterates a snapshot and nothing added meanwhile is lost.
			val drainedList = LinkedList<E>()
			while (true) {
				val element = collection.poll() ?: break
				drainedList.add(element)
			}
			drainedList
		}
	}

	/**
	 * The callback to the encryption/decryption function of the [BiometricCipher].
	 * It is used to notify you that the result of the encryption/decryption is ready.
	 */
	interface ResultListener {
		fun onEncryptError(throwable: Throwable)
		fun onDecryptError(throwable: Throwable)
		fun onEncryptSuccess(cipherText: String)
		fun onDecryptSuccess(plainText: String)
		fun onCancelled()
		fun onAuthError(errorCode: Int, errorMessage: String?)
	}

	/**
	 * Check and set happen under one lock, and block runs while that lock is held.
	 */
	private class AuthGate(initialValue: Boolean) {
		private var running = initialValue

		fun runIfStateEquals(expectedValue: Boolean, block: () -> Unit) {
			synchronized(this) {
				if (running == expectedValue) {
					running = !expectedValue
					block()
				}
			}
		}

		fun setRunning(newValue: Boolean) {
			synchronized(this) {
				running = newValue
			}
		}
	}

	companion object {

		private val TAG: String = BiometricCipher::class.java.name
		/**
		 * Must be set before the key for a name is first created to have any effect.
		 */
		var testMode: Boolean = false

		/** checks whether a biometric key exists and can be initialized for encryption */
		@Throws(IOException::class, InvalidKeyException::class, KeyStoreException::class, NoSuchAlgorithmException::class,
			UnrecoverableEntryException::class, CertificateException::class, NoSuchPaddingException::class)
		/**
		 * A missing alias or a non-secret entry returns false. Any init failure other than
		 * UserNotAuthenticatedException propagates, including a permanently invalidated key.
		 */
		fun isKeyUsable(keyName: String): Boolean {
			val ks = KeyStore.getInstance("AndroidKeyStore")
			ks.load(null)
			if (!ks.containsAlias(keyName))
				return false
			val secretKey = ks.getEntry(keyName, null) as? KeyStore.SecretKeyEntry
				?: return false
			try {
				Cipher.getInstance("AES/CBC/PKCS7Padding").init(Cipher.ENCRYPT_MODE, secretKey.secretKey)
			} catch (ex: UserNotAuthenticatedException) {
				// a key that only needs a fresh authentication still counts as usable
			}
			return true
		}
	}
}
