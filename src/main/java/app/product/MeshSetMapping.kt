/*
 * Holds a fixed lookup from exact repeater model names to mesh set names. Names without an entry
 * produce null from the map.
 */
package app.product

object MeshSetMapping {
    const val slotCount = 8

    private val repeaterToMeshSet = mapOf(
        "FRITZ!Repeater 3000 AX" to "FRITZ!Mesh Set 4200",
        "FRITZ!Repeater 1200 AX v2" to "FRITZ!Mesh Set 1600",
        "FRITZ!Repeater 1700" to "FRITZ!Mesh Set 1700",
        "FRITZ!Repeater 2700" to "FRITZ!Mesh Set 2700"
    )

    fun getMeshSetNames() = repeaterToMeshSet
}
