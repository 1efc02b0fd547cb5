/*
 * Encrypts SecureString values with CipherManager when writing to the database and decrypts them
 * when reading, logging cryptographic failures instead of throwing them.
 */
package app.converter

import app.cipher.CipherManager
import de.zalriza.android.fundamentals.logger.Logger
import de.zalriza.android.one.commondata.models.exceptions.CorruptedSecureStringException
import de.zalriza.android.one.database.models.SecureString
import de.zalriza.android.security.exceptions.CryptographicException
import com.raizlabs.android.dbflow.converter.TypeConverter

/**
 * TypeConverter for getting or saving a [SecureString] in the database.
 *
 * Encrypts secure strings before saving them in the database and decrypt it afterwards it again.
 */
class SecureStringConverter : TypeConverter<String, SecureString>() {
    override fun getDBValue(model: SecureString): String {
        return try {
            CipherManager.encrypt(model.getValue())
        } catch (e: CryptographicException) {
            // A failed encryption stores an empty string, which getModelValue reads back as a
            // SecureString with a null value.
            Logger.error(TAG, "", e)
            ""
        } catch (e: CorruptedSecureStringException) {
            Logger.error(TAG, "", e)
            // Writes the exception's raw value as is, without encrypting it.
            e.rawValue
        }
    }

    override fun getModelValue(data: String?): SecureString {
        // Null or empty columns skip decryption.
        if (data.isNullOrEmpty()) {
            return SecureString(value = null)
        }

        return try {
            val decrypted = CipherManager.decrypt(data)
            SecureString(value = decrypted)
        } catch (e: CryptographicException) {
            Logger.error(TAG, "Can not decrypt value from database.", e)

            // Text that fails to decrypt is kept in a corrupted SecureString rather than dropped.
            SecureString.createCorrupted(data)
        }
    }

    companion object {
        private val TAG = SecureStringConverter::class.java.name
    }
}
