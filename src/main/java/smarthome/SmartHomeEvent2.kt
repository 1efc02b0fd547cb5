/*
 * Holds a smart-home event mapped by Gson, carrying an "ident" string and a numeric "type" code.
 * The eventType property turns the code into one of four sealed singletons.
 */
package smarthome

import com.google.gson.annotations.SerializedName

class SmartHomeEvent2 {

    @SerializedName("ident")
    var identifier: String? = null
        private set

    @SerializedName("type")
    var typeCode: Int = 0
        private set

    /**
     * Recomputed on each read; a missing "type" key leaves 0, which resolves to
     * DisconnectedEventType, while any other code outside 0 to 3 throws IllegalStateException.
     */
    val eventType: EventType
        get() = EventType.fromCode(typeCode)

    /**
     * The private constructor ties each of the four nested objects to one code.
     */
    sealed class EventType private constructor(val code: Int) {

        data object DisconnectedEventType : EventType(0) {
            /**
             * Replaces the generated data-object name with an upper-case label.
             */
            override fun toString(): String {
                return "DISCONNECTED"
            }
        }

        data object ConnectedEventType : EventType(1) {
            override fun toString(): String {
                return "CONNECTED"
            }
        }

        data object RemovedEventType : EventType(2) {
            override fun toString(): String {
                return "REMOVED"
            }
        }

        data object AddedEventType : EventType(3) {
            override fun toString(): String {
                return "ADDED"
            }
        }

        companion object EventTypeResolver {
            /**
             * Compares against each object's code property, so each code is defined only once; for
             * example, 2 gives RemovedEventType.
             */
            fun fromCode(value: Int): EventType {
                return when (value) {
                    DisconnectedEventType.code -> DisconnectedEventType
                    ConnectedEventType.code -> ConnectedEventType
                    RemovedEventType.code -> RemovedEventType
                    AddedEventType.code -> AddedEventType
                    else -> error("Unknown eventType = $value")
                }
            }
        }
    }
}
