/*
 * Holds a first name and a last name, each of which may be null.
 */
package app.model

data class FirstNameAndLastName(
    val firstName: String?,
    val lastName: String?
)
