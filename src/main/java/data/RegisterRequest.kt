package data

import com.google.gson.annotations.SerializedName
import de.zalriza.android.acm.model.AcmAppInstance

/**
 * Body of an app instance's registration at the push relay.
 */
class RegisterRequest(@SerializedName("instance") val instance: AcmAppInstance)
