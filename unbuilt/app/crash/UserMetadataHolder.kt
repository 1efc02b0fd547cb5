/*
 * Wraps a UserMetadata as ResponseData, holding it privately without an accessor.
 */
package app.crash

import remote.ResponseData
import session.UserMetadata

class UserMetadataHolder(
    private val userMetadata: UserMetadata
) : ResponseData
