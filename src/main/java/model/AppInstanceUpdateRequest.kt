package model

import com.google.gson.annotations.SerializedName
import de.zalriza.android.acm.model.AcmAppInstance

/**
 * Body of an update of a registered app instance (its new push token) at the push relay.
 */
class AppInstanceUpdateRequest(@SerializedName("instance") val instance: AcmAppInstance)
