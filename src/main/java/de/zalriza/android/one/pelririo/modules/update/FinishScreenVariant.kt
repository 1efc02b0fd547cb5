/*
 * Seven constants that choose FinishScreen's bullet list; the two repeater mesh-set variants also
 * need a non-null connected client there.
 */
package de.zalriza.android.one.pelririo.modules.update

/**
 * [FinishScreenVariant] bestimmt, welche Stichpunkte der [FinishScreen] anzeigt.
 */
enum class FinishScreenVariant {
    FRITZ_BOX_WITH_NUMBERS,

    FRITZ_BOX_WITHOUT_NUMBERS,

    MESH_MASTER_PART_OF_MESH_SET,

    MESH_MASTER_NOT_PART_OF_MESH_SET,

    MESH_REPEATER_PART_OF_MESH_SET,

    MESH_REPEATER_WITH_APP_INSTANCE,

    MESH_REPEATER_NOT_PART_OF_MESH_SET
}
