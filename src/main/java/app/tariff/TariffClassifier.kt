package app.tariff

/**
 * Manager, um festzustellen, um welchen Tarif es sich handelt
 */
object TariffClassifier {

    /**
     * @param tariffUid Tarif-UID, welche überprüft werden soll.
     * @return a boolean, ob der 1und1 Tarif ist.
     */
    fun isOneAndOneTariff(tariffUid: String): Boolean {
        // All three checks need exact, case-sensitive matches. Any other string, including an
        // empty one, returns false.
        return when (tariffUid) {
            "1und1_sofortstart" -> true
            "1und1_fiber" -> true
            "1und1_ata" -> true
            "1und1_dsl" -> true
            else -> false
        }
    }

    /**
     * @param tariffUid Tarif-UID, welche überprüft werden soll.
     * @return a boolean, ob der drillisch Tarif ist.
     */
    fun isDrillischTariff(tariffUid: String): Boolean {
        // groupByTariffName splits a whole name group when any tariff in it matches one of these
        // three checks.
        return when (tariffUid) {
            "drillisch" -> true
            "drillisch_fiber" -> true
            "drillisch_ata" -> true
            "drillisch_dsl" -> true
            else -> false
        }
    }

    /**
     * @param tariffUid Tarif-UID, welche überprüft werden soll.
     * @return a boolean, ob ein Tarif eines anderen Providers ist.
     */
    fun isOtherProviderTariff(tariffUid: String): Boolean {
        // Adding a UID here also makes groupByTariffName list tariffs with that UID one by one.
        return when (tariffUid) {
            "other_ata" -> true
            "other_dsl" -> true
            "other_cable" -> true
            "other_fiber" -> true
            else -> false
        }
    }
}
