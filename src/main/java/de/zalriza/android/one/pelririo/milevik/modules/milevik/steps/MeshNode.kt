package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

import de.zalriza.android.one.commondata.models.BoxInfo

/**
 * One mesh node; isMeshMaster is true only for the master node.
 */
internal data class MeshNode(
	val udn: String,
	val modelName: String,
	val friendlyName: String,
	val isMeshMaster: Boolean,
)

/** The node a box of the search stands for; its host is the node's key. */
internal fun BoxInfo.toMeshNode(): MeshNode = MeshNode(
	udn = host,
	modelName = modelName,
	friendlyName = serialNumber,
	isMeshMaster = isMeshEnabled,
)

internal fun List<BoxInfo>.toMeshNodes(): List<MeshNode> = map { it.toMeshNode() }
