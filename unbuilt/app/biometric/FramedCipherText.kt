package app.biometric

/** A container for encrypted data with a type indicating how it has been encrypted */
class FramedCipherText
constructor(val payload: String, val type: BiometricCipher.CipherType) {

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is FramedCipherText) return false
		if (payload != other.payload) return false
		if (type != other.type) return false
		return true
	}

	override fun hashCode(): Int {
		// Uses the same fields as equals, so equal frames hash equally.
		return payload.hashCode() * 31 + type.hashCode()
	}

	// This format is exactly what parse() reads.
	override fun toString() = "$type:$payload"

	companion object Parser {
		/** @return parsed cipher or null if it can't be parsed */
		fun parse(framedCipherText: String): FramedCipherText? {
			if(framedCipherText.isEmpty())
				return null
			if(!framedCipherText.contains(':'))
				return null
			try {
				// The type is the text before the first ':', and the payload may itself contain
				// ':'. Unknown type names throw inside valueOf and yield null.
				val type = BiometricCipher.CipherType.valueOf(framedCipherText.substringBefore(':'))
				val payload = framedCipherText.substringAfter(':')
				return FramedCipherText(payload, type)
			} catch (e: Exception) {
				return null
			}
		}
	}
}
