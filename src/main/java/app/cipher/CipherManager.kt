/*
 * Encrypts and decrypts strings with CipherWrapper instances, keeping one cached instance per
 * cipher type. Encryption always uses the designated type reported by CipherWrapper. Decryption
 * reads the type from the ciphertext itself, so older values go to the cipher that wrote them. A
 * failed decryption clears the cache, waits, and retries once with a newly created cipher. If the
 * retry also fails, the exception is logged and rethrown.
 */
package app.cipher

import analytics.AnalyticsHelper
import android.os.SystemClock
import crypto.CipherWrapper
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.security.exceptions.CryptographicException
import tracking.Analytics as CrashReporting

object CipherManager {
  private val TAG = CipherManager::class.simpleName
  /**
   * Only NAKS is listed, and getCipher refuses any other type, so ciphertext tagged with another
   * type cannot be decrypted.
   */
  private val SUPPORTED_TYPES = hashSetOf(CipherWrapper.CipherType.NAKS)

  /**
   * A plain HashMap, reached only through the synchronized encrypt and decrypt. decryptWithRetry
   * empties it so getCipher builds fresh instances.
   */
  private val cipherCache: HashMap<CipherWrapper.CipherType, CipherWrapper> = HashMap()

  /**
   * A failing check throws IllegalStateException while the object initializes, so CipherManager
   * becomes unusable.
   */
  init {
    // The designated type must be one of the supported types.
    check(SUPPORTED_TYPES.contains(designatedType)) {
      "Compatible types does not include CipherWrapper's designated type."
    }
  }

  @Synchronized
  fun encrypt(plaintext: String): String {
    // Empty input skips the cipher entirely and matches decrypt's empty shortcut, so ""
    // round-trips as "".
    return if (plaintext.isEmpty()) {
      ""
    } else getCipher(designatedType).encrypt(plaintext)
  }

  @Synchronized
  fun decrypt(cipherText: String): String {
    if (cipherText.isEmpty()) {
      return ""
    }
    // The ciphertext's own type picks the cipher, which may differ from the designated type.
    val usedCipherType = CipherWrapper.getType(cipherText)
    return try {
      decryptWithRetry(usedCipherType, cipherText)
    } catch (e: CryptographicException) {
      AnalyticsHelper.logException(e)
      throw e
    } catch (e: SecurityException) {
      // The mismatch is logged only when the types differ; the SecurityException is rethrown
      // either way.
      if (designatedType.name != usedCipherType.name) {
        Logger.warn(TAG, "Unexpected cipher type: ${usedCipherType.name} for cipher $cipherText")
        Logger.warn(TAG, "Designated type is ${designatedType.name} and database uses ${usedCipherType.name}")
        AnalyticsHelper.logEvent(
          "security_cipher_type_unexpected",
          Pair("security_unexpected_cipher_type_name", usedCipherType.name),
          Pair("security_designated_cipher_type_name", designatedType.name))
      }
      throw e
    }
  }

  /**
   * Retries exactly once; a second CryptographicException reaches decrypt, which logs and rethrows
   * it.
   */
  private fun decryptWithRetry(usedCipherType: CipherWrapper.CipherType, cipherText: String): String {
    return try {
      decryptWithCipher(usedCipherType, cipherText)
    } catch (e: CryptographicException) {
      Logger.error(TAG, "Error while decrypting value from database. Retrying in $RETRY_TIMEOUT_MS ms...", e)
      // This runs inside synchronized decrypt, so other encrypt or decrypt calls wait out the 2000
      // ms too.
      SystemClock.sleep(RETRY_TIMEOUT_MS)
      cipherCache.clear()
      decryptWithCipher(usedCipherType, cipherText)
    }
  }

  private fun decryptWithCipher(usedCipherType: CipherWrapper.CipherType, cipherText: String): String {
    return getCipher(usedCipherType).decrypt(cipherText)
  }

  /**
   * Read from CipherWrapper on every access rather than stored.
   */
  val designatedType: CipherWrapper.CipherType
    get() = CipherWrapper.getDesignatedType()

  private fun getCipher(type: CipherWrapper.CipherType): CipherWrapper {
    var cipher = cipherCache[type]
    if (cipher != null) {
      return cipher
    }
    // Runs only on a cache miss, so an unsupported type never enters the cache.
    if (!SUPPORTED_TYPES.contains(type)) {
      val designatedType = designatedType
      CrashReporting.getTracker().setCustomKey("Designated_cipher_type", designatedType.name)
      val exception = CryptographicException("Unsupported type: $type")
      AnalyticsHelper.logException(exception)
      throw exception
    }
    // A null result throws and is not cached, so the next call tries to create it again.
    cipher = CipherWrapper.create(type, "fritz_now_cipher_alias")
      ?: throw CryptographicException("Failed to initialize $type")
    cipherCache[type] = cipher
    return cipher
  }

  private const val RETRY_TIMEOUT_MS = 2000L
}
