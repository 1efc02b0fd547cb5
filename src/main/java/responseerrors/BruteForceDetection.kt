package responseerrors

import de.zalriza.efa.core.soap.SoapFault

/**
 * The box answers a SOAP call with fault code 401 while it blocks logins after too many failed
 * ones (brute force protection).
 */
object BruteForceDetection {

    private const val BRUTE_FORCE_FAULT_CODE = "401"

    fun isBruteForceFault(soapFault: SoapFault): Boolean = soapFault.faultCode() == BRUTE_FORCE_FAULT_CODE
}
