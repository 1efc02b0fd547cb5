/*
 * Maps Call.CallType to its constant name for storage and back.
 */
package app.converter

import de.zalriza.android.one.commondata.models.telephony.Call
import com.raizlabs.android.dbflow.converter.TypeConverter

class CallNameConverter : TypeConverter<String, Call.CallType>() {
    override fun getDBValue(model: Call.CallType): String {
        return model.name
    }

    /**
     * valueOf throws IllegalArgumentException for any stored text that matches no constant name.
     */
    override fun getModelValue(data: String): Call.CallType {
        return Call.CallType.valueOf(data)
    }
}
