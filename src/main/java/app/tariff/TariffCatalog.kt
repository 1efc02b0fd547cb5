/*
 * Holds a catalog's tariffs and looks them up by tariffName. groupByTariffName groups tariffs by
 * name in order of first appearance. Any group holding a 1und1, drillisch or other-provider UID is
 * split into single-tariff entries that share the name, and other groups stay whole.
 */
package app.tariff

interface TariffCatalog {

    val id: String
    val title: String
    val tariffCount: Int
    val isComplete: Boolean
    /**
     * Compares with ==, so a null argument matches the tariffs whose name is null.
     */
    fun findByTariffName(tariffName: String?): List<Tariff> = tariffs.filter { it.tariffName == tariffName }

    val tariffs: List<Tariff>
    fun groupByTariffName(): List<Pair<String, List<Tariff>>> {
        val groupedTariffs = tariffs.groupBy {
            // Gruppiert nach dem Tarifnamen
            it.tariffName.orEmpty()
        }
        val result = mutableListOf<Pair<String, List<Tariff>>>()
        groupedTariffs.forEach {
            val containsSpecialTariff = it.value.any { tariff ->
                TariffClassifier.isOneAndOneTariff(tariff.tariffUid) ||
                        TariffClassifier.isDrillischTariff(tariff.tariffUid) ||
                        TariffClassifier.isOtherProviderTariff(tariff.tariffUid)
            }
            // Example: group "A" with UIDs 1und1_dsl and x yields ("A",[1und1_dsl]) and then
            // ("A",[x]).
            if (containsSpecialTariff)
                it.value.forEach { tariff -> // jeden Tariff einzeln hinzufügen
                    result.add(it.key to listOf(tariff))
                }
            else
                result.add(it.key to it.value) // den Tariff als Gruppe hinzufügen
        }
        return result
    }
}
