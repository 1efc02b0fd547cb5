package app.tariff

/**
 * Bekannte Provider.
 *
 * @property providerName ist der Name des Providers.
 */
enum class Provider2(val providerName: String) {

    /**
     * Each is...Provider check compares against providerName exactly. Changing a name string here
     * changes which inputs match.
     */
    PROVIDER_TELEKOM("Telekom"),
    PROVIDER_DEUTSCHE_GLASFASER("Deutsche Glasfaser"),
    PROVIDER_VODAFONE("Vodafone"),
    PROVIDER_1und1("1&1 Telecom GmbH"),
    PROVIDER_O2("o2"),
    PROVIDER_M_NET("M-net"),
    PROVIDER_EWE_SWB_OSNATEL("EWE - swb - osnatel"),
    /**
     * No check in the companion tests this entry. Its name is the literal string "unknown".
     */
    PROVIDER_UNKNOWN("unknown"),
    PROVIDER_AVM("AVM"),
    PROVIDER_DRILLISCH("Drillisch Online GmbH"),
    PROVIDER_PYUR("PYUR"),
    PROVIDER_NET_COLOGNE("NetCologne"),
    PROVIDER_ZIGGO("Ziggo"),
    /**
     * This is the only entry whose providerName equals its constant name, and no check in the
     * companion tests it.
     */
    VIRTUAL_PROVIDER_AVM_OMA_LAN("VIRTUAL_PROVIDER_AVM_OMA_LAN");

    /**
     * Every check is a case-sensitive String equality. A name in a different letter case, or with
     * a trailing space, returns false.
     */
    companion object {
        /**
         * @param providerName Providername, welcher überprüft werden soll.
         * @return a boolean, ob der Telekom Provider ist.
         */
        fun isTelekomProvider(providerName: String): Boolean {
           return (providerName == PROVIDER_TELEKOM.providerName)
        }

        /**
         * @param providerName der Providername, welcher überprüft werden soll.
         * @return a boolean, ob der 1und1 provider ist
         */
        fun isOneAndOneProvider(providerName: String): Boolean {
            return providerName == PROVIDER_1und1.providerName
        }

        /**
         * @param providerName Providername, welcher überprüft werden soll.
         * @return a boolean, ob der O2 Provider ist.
         */
        fun isO2Provider(providerName: String): Boolean {
           return (providerName == PROVIDER_O2.providerName)
        }

        /**
         * @param providerName Providername, welcher überprüft werden soll.
         * @return a boolean, ob der EWE Provider ist.
         */
        fun isEweProvider(providerName: String): Boolean {
           return (providerName == PROVIDER_EWE_SWB_OSNATEL.providerName)
        }

        /**
         * @param providerName Providername, welcher überprüft werden soll.
         * @return a boolean, ob der Vodafone Provider ist.
         */
        fun isVodafoneProvider(providerName: String): Boolean {
           return (providerName == PROVIDER_VODAFONE.providerName)
        }

        /**
         * @param providerName Providername, welcher überprüft werden soll.
         */
        fun isAvmProvider(providerName: String): Boolean {
           return (providerName == PROVIDER_AVM.providerName)
        }

        /**
         * @return a boolean, ob der Drillisch Provider ist.
         */
        fun isDrillischProvider(providerName: String): Boolean {
           return (providerName == PROVIDER_DRILLISCH.providerName)
        }

        /**
         * @param providerName Providername, welcher überprüft werden soll.
         * @return a boolean, ob der MNet Provider ist.
         */
        fun isMNetProvider(providerName: String): Boolean {
           return (providerName == PROVIDER_M_NET.providerName)
        }

        /**
         * @param providerName Providername, welcher überprüft werden soll.
         * @return a boolean, ob der Deutsche Glasfaser Provider ist.
         */
        fun isDeutscheGlasfaserProvider(providerName: String): Boolean {
           return (providerName == PROVIDER_DEUTSCHE_GLASFASER.providerName)
        }

        /**
         * @param providerName Providername, welcher überprüft werden soll.
         * @return a boolean, ob der 1und1 oder der Drillisch Provider ist.
         */
        fun isKnownProvider(providerName: String?): Boolean {
            // Null and empty names give false before any comparison. Otherwise the result is true
            // only when one of the two checks called here matches, so every other entry, including
            // PROVIDER_UNKNOWN's name, gives false.
            return providerName != null && providerName.isNotEmpty() && (isOneAndOneProvider(providerName) || isDrillischProvider(providerName))
        }

        /**
         * @param providerName Providername, welcher überprüft werden soll.
         * @return a boolean, ob der NetCologne Provider ist.
         */
        fun isNetCologneProvider(providerName: String): Boolean {
           return (providerName == PROVIDER_NET_COLOGNE.providerName)
        }

        /**
         * @param providerName Providername, welcher überprüft werden soll.
         * @return a boolean, ob der PYUR Provider ist.
         */
        fun isPyurProvider(providerName: String): Boolean {
           return (providerName == PROVIDER_PYUR.providerName)
        }

        /**
         * @param providerName Providername, welcher überprüft werden soll.
         * @return a boolean, ob der Ziggo Provider ist.
         */
        fun isZiggoProvider(providerName: String): Boolean {
           return (providerName == PROVIDER_ZIGGO.providerName)
        }
    }
}
