package de.zalriza.android.one.pelririo.milevik.modules.milevik.steps

/**
 * One mesh node; isMeshMaster is true only for the master node.
 */
private data class MeshNode(
	val udn: String,
	val modelName: String,
	val friendlyName: String,
	val isMeshMaster: Boolean,
)
