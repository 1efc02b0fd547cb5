package app.ralberia

import app.internet.MeshInformation2
import app.internet.MeshInformationPrimary2
import app.router.info.ConnectionRole
import de.zalriza.efa.api.models.pelririo.MeshInformation
import de.zalriza.efa.api.models.pelririo.MeshInformation.Role
import de.zalriza.efa.api.models.pelririo.MeshInformationPrimary

/** Maps the complex [MeshInformation] DTO to the domain [MeshInformation2] model. */
fun MeshInformation.toMeshInformation(): MeshInformation2 {
    // role is always mapped. primary stays null when absent.
    return MeshInformation2(
        role = role.toMeshRole(),
        primary?.toPrimaryMesh(),
        isTrusted = isTrusted
    )
}

/** Converts the [MeshInformationPrimary] DTO to the [MeshInformationPrimary2] domain model. */
private fun MeshInformationPrimary.toPrimaryMesh(): MeshInformationPrimary2 {
    // Only modelName is carried over from the primary DTO.
    return MeshInformationPrimary2(
            modelName = modelName
        )
}

/** Converts the [MeshInformation.Role] DTO enum to the internal [ConnectionRole] type. */
private fun MeshInformation.Role.toMeshRole(): ConnectionRole {
    // This is exhaustive over the two roles. A new Role constant fails compilation here.
    return when (this) {
        Role.PRIMARY -> ConnectionRole.PRIMARY
        Role.SECONDARY -> ConnectionRole.SECONDARY
    }
}
