/*
 * Models the rows of a connection list as a closed set of six data classes, each giving an icon
 * resource, an active flag, an icon-visibility flag, and a title and subtitle resolved from a
 * Context at display time. Lan, Powerline and Wifi also implement SpeedConnection. Every subclass
 * hands its subtitle to ConnectionText, so those three kinds show a formatted speed while Phone,
 * SmartHome and Vpn show an empty subtitle. ConnectionSpeed turns a speed string and a unit into
 * the text that fills each speed kind's subtitle format.
 */
package app.connection.ui

import android.content.Context

sealed interface Connection {
    /**
     * A drawable resource id fixed in each subclass body, so it takes no part in the data classes'
     * equals or copy.
     */
    val icon: Int
    /**
     * False for every kind except Wifi, where it follows isWeak; the renderer uses it to choose
     * the icon tint.
     */
    val isActive: Boolean
    val iconVisible: Boolean

    fun getTitle(context: Context): String

    fun getSubtitle(context: Context): String

    /**
     * Contract for kinds whose subtitle is a speed: subtitleRes must be a format string taking one
     * argument, which receives connectionSpeed.describe.
     */
    interface SpeedConnection {
        val connectionSpeed: ConnectionSpeed
        val subtitleRes: Int
    }

    // Speed line for connections that carry a speed; empty for all others
    object ConnectionText {

        fun toText(connection: Connection, context: Context): String {
            // Smart cast: inside this branch the connection is used as a SpeedConnection, so its
            // subtitle format and speed are reachable without an explicit cast.
            return if (connection is SpeedConnection) {
                context.getString(
                    connection.subtitleRes,
                    connection.connectionSpeed.describe(context)
                )
            } else {
                ""
            }
        }
    }

    data class LanConnection(
        override val connectionSpeed: ConnectionSpeed,
        val port: Int,
        override val iconVisible: Boolean
    ) : Connection, SpeedConnection {
        override val icon: Int = R.drawable.ic_connection_lan
        override val isActive: Boolean = false
        override val subtitleRes: Int = R.string.lan_connection_speed

        override fun getTitle(context: Context): String {
            // -1 marks an unknown port and selects the plain title; any other value, including 0,
            // is formatted into the port title.
            return if (port == -1) {
                context.getString(R.string.lan_connection)
            } else {
                context.getString(R.string.lan_connection_port, port)
            }
        }

        override fun getSubtitle(context: Context): String {
            return ConnectionText.toText(this, context)
        }

        companion object
    }

    data class PhoneConnection(override val iconVisible: Boolean = false) : Connection {
        override val icon: Int = R.drawable.ic_connection_phone
        override val isActive: Boolean = false

        override fun getTitle(context: Context): String {
            return context.getString(R.string.phone_connection)
        }

        override fun getSubtitle(context: Context): String {
            return ConnectionText.toText(this, context)
        }
    }

    data class PowerlineConnection(
        override val connectionSpeed: ConnectionSpeed,
        override val iconVisible: Boolean
    ) : Connection, SpeedConnection {
        override val icon: Int = R.drawable.ic_connection_powerline
        override val isActive: Boolean = false
        override val subtitleRes: Int = R.string.powerline_connection_speed

        override fun getTitle(context: Context): String {
            return context.getString(R.string.powerline_connection)
        }

        override fun getSubtitle(context: Context): String {
            return ConnectionText.toText(this, context)
        }
    }

    data class SmartHomeConnection(override val iconVisible: Boolean = false) : Connection {
        override val icon: Int = R.drawable.ic_connection_smart_home
        override val isActive: Boolean = false

        override fun getTitle(context: Context): String {
            return context.getString(R.string.smart_home_connection)
        }

        override fun getSubtitle(context: Context): String {
            return ConnectionText.toText(this, context)
        }
    }

    data class VpnConnection(override val iconVisible: Boolean = false) : Connection {
        override val icon: Int = R.drawable.ic_connection_vpn
        override val isActive: Boolean = false

        override fun getTitle(context: Context): String {
            return context.getString(R.string.vpn_connection)
        }

        override fun getSubtitle(context: Context): String {
            return ConnectionText.toText(this, context)
        }
    }

    data class WifiConnection(
        override val connectionSpeed: ConnectionSpeed,
        val band: String,
        val isWeak: Boolean,
        override val iconVisible: Boolean
    ) : Connection, SpeedConnection {
        override val icon: Int = R.drawable.ic_connection_wifi
        /**
         * Active only when the link is weak, so a weak Wi-Fi row gets the active icon colour.
         */
        override val isActive: Boolean = isWeak
        override val subtitleRes: Int = R.string.wifi_connection_speed

        override fun getTitle(context: Context): String {
            // A blank band (empty or whitespace only) falls back to the plain title; otherwise,
            // for example band "5 GHz", the band is formatted into the title.
            return if (band.isBlank()) {
                context.getString(R.string.wifi_connection)
            } else {
                context.getString(R.string.wifi_connection_band, band)
            }
        }

        override fun getSubtitle(context: Context): String {
            return ConnectionText.toText(this, context)
        }
    }

    data class ConnectionSpeed(val speed: String, val bandwidthUnit: BandwidthUnit) {
        enum class BandwidthUnit {
            MBIT,
            GBIT;
        }

        /**
         * Builds the speed text, for example speed "100" with MBIT gives "100", a space, then the
         * Mbit unit string.
         */
        fun describe(context: Context): String {
            // The literal "standby_mode" is a sentinel in place of a number and replaces the whole
            // text, unit included, with the standby message.
            return if (speed == "standby_mode") {
                context.getString(R.string.connection_standby_mode)
            } else {
                "$speed ${bandwidthUnitText(context, bandwidthUnit)}"
            }
        }

        private fun bandwidthUnitText(context: Context, unit: BandwidthUnit): String {
            // An exhaustive when over the enum, so adding a unit will not compile until it gets a
            // string here.
            return when (unit) {
                BandwidthUnit.MBIT -> context.getString(R.string.bandwidth_unit_mbit)
                BandwidthUnit.GBIT -> context.getString(R.string.bandwidth_unit_gbit)
            }
        }

        companion object
    }
}
