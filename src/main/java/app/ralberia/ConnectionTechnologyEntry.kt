package app.ralberia

import de.zalriza.efa.api.models.pelririo.InternetConnectionAccessTechnologies

/** Internal domain model representing a specific technology within an access method. */
class ConnectionTechnologyEntry(
    technologies: InternetConnectionAccessTechnologies
) {
    /**
     * Both values are read once in the constructor. The DTO is not kept.
     */
    val technology = technologies.technology.toTechnologyType()
    /**
     * enabled is copied from the DTO's isRebootRequired flag.
     */
    val enabled = technologies.isRebootRequired
}
