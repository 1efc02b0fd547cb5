/*
 * Builds and holds the paints, icons, badges and text used to draw links between mesh nodes,
 * chosen by each connection's type, weakness and speed. Colors and paints are resolved once from
 * the Context at construction, and getLine hands out these shared StrokePaint instances, so a
 * change to one returned paint shows on every line of that kind. Icons come through getIcon or
 * getModelIcon, which fill per-instance caches on first use. describeConnection combines
 * speedLabel and getTypeName into a label, and getBadge follows the priority set in getBadgeType.
 */
package app.mesh.ui

import android.content.Context
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.badge.AmountBadgeDrawable
import app.connection.ui.Connection.ConnectionSpeed
import app.connection.ui.Connection.LanConnection
import app.connection.ui.Connection.PowerlineConnection
import app.connection.ui.Connection.WifiConnection
import mesh.WelreVexNode.Connection
import mesh.WelreVexNode.ConnectionType2
import icons.DeviceIconMapper
import java.text.DecimalFormat

class ConnectionStyles(context: Context) {

    /**
     * Badge choices resolved by getBadgeType; UNKNOWN means no badge, since getBadge returns null
     * for it.
     */
    enum class BadgeType { MESH, BADGE, WEAK, UNKNOWN }

    private companion object {
        // Link speeds at or below this value are shown as standby
        const val unknownSpeedThreshold = 6
    }

    /**
     * Pixels per dp; every stroke width, dash length and text size below is multiplied by it, e.g.
     * a 2 dp stroke is 6 px at density 3.
     */
    private val density = context.resources.displayMetrics.density
    private val colorNormal = ContextCompat.getColor(context, R.color.normal_node_connecetion_color)
    private val colorSecondary = ContextCompat.getColor(context, R.color.wlan_connecetion_inner_color)
    private val colorHighlight = ContextCompat.getColor(context, R.color.orange_500_mesh_specific)
    private val colorMuted = ContextCompat.getColor(context, R.color.gray_50)

    /**
     * Tinted icons keyed by connection and filled by getIcon; nothing is ever removed, so entries
     * live as long as this instance.
     */
    private val iconCache = HashMap<Connection, Drawable>()
    private val modelIconCache = HashMap<String, Drawable>()

    val solidLine = StrokePaint().apply {
        color = colorNormal
        strokeWidth = 2 * density
    }

    val dashedLine = StrokePaint().apply {
        color = colorNormal
        strokeWidth = 2 * density
        pathEffect = DashPathEffect(floatArrayOf(10 * density, 10 * density), 0f)
        outline = StrokePaint().apply {
            strokeWidth = 2 * density
            color = colorSecondary
        }
    }

    val wlanLine = StrokePaint(dashedLine).apply {
        color = colorHighlight
        // The copy constructor shares the outline object, so a new copy is made before recoloring;
        // recoloring the shared one would also change dashedLine's outline.
        outline = StrokePaint(dashedLine.outline!!).apply { color = colorMuted }
    }

    val dottedLine = StrokePaint().apply {
        color = colorNormal
        strokeWidth = 2 * density
        pathEffect = DashPathEffect(floatArrayOf(5 * density, 3 * density), 0f)
    }

    val dottedHighlightLine = StrokePaint(dottedLine).apply {
        color = colorHighlight
    }

    val powerlineLine = StrokePaint().apply {
        // A positive offset makes hasOffset() true; this is the only paint here that sets one.
        offset = 3 * density
        strokeWidth = 1 * density
        color = colorNormal
    }

    /**
     * Returns one of the shared paints; a weak WLAN link gets the highlighted dashed style instead
     * of the plain dashed one.
     */
    fun getLine(connection: Connection): StrokePaint = when (connection.type) {
        ConnectionType2.WLAN -> if (connection.isWeak) wlanLine else dashedLine
        ConnectionType2.LAN -> solidLine
        ConnectionType2.POWERLINE -> powerlineLine
        ConnectionType2.DOWN_STREAM -> solidLine
        ConnectionType2.UP_STREAM -> solidLine
        ConnectionType2.NOT_MESHED -> dotted3Line
        ConnectionType2.MESHABLE -> dotted3Line
    }

    val ringPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.accent)
        strokeWidth = 4 * density
    }

    val subtitlePaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.text_default_light)
    }

    val borderPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.border_webui_light)
    }

    val accentPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.gray_50)
    }

    val textPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.web_think_default_alt_text)
        // 14 scaled by density and the user's font scale, e.g. density 2 and font scale 1.3 give
        // 36.4 px.
        textSize = 14 * density * context.resources.configuration.fontScale
    }

    val dotted3Line = StrokePaint().apply {
        color = colorNormal
        strokeWidth = 1 * density
        pathEffect = DashPathEffect(floatArrayOf(3 * density, 5 * density), 0f)
    }

    val defaultIcon: Drawable? = ContextCompat.getDrawable(context, R.drawable.devices_type_unknown_WAN)

    /**
     * On a cache miss the icon is loaded and stored; a null result is not cached, so a missing
     * drawable is looked up again on the next call.
     */
    fun getIcon(connection: Connection, context: Context): Drawable? =
        iconCache[connection] ?: loadIcon(connection, context)?.also { iconCache[connection] = it }

    fun getBadge(connection: Connection?, deviceCount: Int, context: Context): Drawable? =
        when (getBadgeType(connection, deviceCount)) {
            BadgeType.MESH -> ContextCompat.getDrawable(context, R.drawable.ic_mesh)
            BadgeType.BADGE -> AmountBadgeDrawable(context, deviceCount)
            BadgeType.WEAK -> ContextCompat.getDrawable(context, R.drawable.ic_signal_bad)
            BadgeType.UNKNOWN -> null
        }

    /**
     * mutate() gives this drawable its own state, so the tint does not spread to other drawables
     * loaded from the same resource.
     */
    private fun loadIcon(connection: Connection, context: Context): Drawable? =
        ContextCompat.getDrawable(context, getIconRes(connection))?.also {
            it.mutate()
            it.setTint(ContextCompat.getColor(context, getTintColorRes(connection)))
        }

    /**
     * Upstream and downstream links with speed 0 show the short no-information text instead of a
     * speed; NOT_MESHED and MESHABLE get getTypeName's empty string.
     */
    fun describeConnection(connection: Connection, context: Context): String {
        val speed = speedLabel(connection)
        return when (connection.type) {
            ConnectionType2.WLAN -> WifiConnection(speed, connection.wifiBandType.displayString, connection.isWeak, true).let { it.getTitle(context) + it.getSubtitle(context) }
            ConnectionType2.LAN -> getTypeName(connection.type, context) + " - " + LanConnection(speed, 1, true).getSubtitle(context)
            ConnectionType2.POWERLINE -> getTypeName(connection.type, context) + " - " + PowerlineConnection(speed, true).getSubtitle(context)
            ConnectionType2.DOWN_STREAM,
            ConnectionType2.UP_STREAM -> {
                if (connection.speed == 0) {
                    getTypeName(connection.type, context) + " - " + context.getString(R.string.device_does_not_provide_location_information_short)
                } else {
                    getTypeName(connection.type, context) + " - " + LanConnection(speed, 0, false).getSubtitle(context)
                }
            }
            ConnectionType2.NOT_MESHED,
            ConnectionType2.MESHABLE -> getTypeName(connection.type, context)
        }
    }

    /**
     * Speed is divided by 1000 to pick the unit: 2500 gives 2.5 with GBIT, 100 stays 100 with
     * MBIT. For every type except upstream and downstream, a speed of 6 or less becomes
     * standby_mode, still tagged MBIT.
     */
    fun speedLabel(connection: Connection): ConnectionSpeed {
        val speedGbit = connection.speed / 1000f
        val isGbit = speedGbit >= 1
        val displayedSpeed = when (connection.type) {
            ConnectionType2.WLAN,
            ConnectionType2.LAN,
            ConnectionType2.POWERLINE,
            ConnectionType2.NOT_MESHED,
            ConnectionType2.MESHABLE -> {
                if (connection.speed <= unknownSpeedThreshold) "standby_mode" else formatSpeed(connection.speed, speedGbit, isGbit)
            }
            ConnectionType2.DOWN_STREAM,
            ConnectionType2.UP_STREAM -> formatSpeed(connection.speed, speedGbit, isGbit)
        }
        val unit = if (isGbit) ConnectionSpeed.BandwidthUnit.GBIT else ConnectionSpeed.BandwidthUnit.MBIT
        return ConnectionSpeed(displayedSpeed, unit)
    }

    /**
     * Gbit values keep at most two decimals with trailing zeros dropped (1.5 stays 1.5, 1.0
     * becomes 1); Mbit values are the raw integer.
     */
    fun formatSpeed(speed: Int, speedInGbit: Float, isGbitSpeed: Boolean): String = if (isGbitSpeed) DecimalFormat("0.##").format(speedInGbit) else speed.toString()

    /**
     * Only resolved drawables are cached; a model with no mapped resource returns null and is
     * looked up again each time.
     */
    fun getModelIcon(modelName: String, context: Context): Drawable? = modelIconCache[modelName]
        ?: DeviceIconMapper.getIconResId(modelName, DeviceIconMapper.IconSize.COLORED_MEDIUM_NO_PADDING)
            ?.let { resId -> ContextCompat.getDrawable(context, resId) }
            ?.also { modelIconCache[modelName] = it }

    fun getTypeName(connection: ConnectionType2?, context: Context): String = when (connection) {
        ConnectionType2.WLAN -> context.getString(R.string.wlan_connection)
        ConnectionType2.LAN -> context.getString(R.string.lan_connection)
        ConnectionType2.POWERLINE -> context.getString(R.string.powerline_connection)
        ConnectionType2.DOWN_STREAM -> context.getString(R.string.connection_type_down_stream_api)
        ConnectionType2.UP_STREAM -> context.getString(R.string.connection_type_up_stream_api)
        else -> ""
    }

    /**
     * Checks run in order: MESHABLE wins, then any device count, then weakness. A weak link with 3
     * devices therefore gets BADGE, and a null connection with no devices gets UNKNOWN.
     */
    fun getBadgeType(connection: Connection?, deviceCount: Int): BadgeType = when {
        connection?.type == ConnectionType2.MESHABLE -> BadgeType.MESH
        deviceCount > 0 -> BadgeType.BADGE
        connection != null && connection.isWeak -> BadgeType.WEAK
        else -> BadgeType.UNKNOWN
    }

    /**
     * NOT_MESHED and MESHABLE fall to the else branch and reuse the WLAN icon.
     */
    fun getIconRes(connection: Connection): Int = when (connection.type) {
        ConnectionType2.WLAN -> R.drawable.icon_wlan
        ConnectionType2.LAN -> R.drawable.icon_lan
        ConnectionType2.POWERLINE -> R.drawable.icon_powerline
        ConnectionType2.DOWN_STREAM -> R.drawable.icon_bepart
        ConnectionType2.UP_STREAM -> R.drawable.icon_upstream
        else -> R.drawable.icon_wlan
    }

    /**
     * Weak links are tinted with the highlight color, all others with the normal line color.
     */
    fun getTintColorRes(connection: Connection): Int = when {
        !connection.isWeak -> R.color.normal_node_connecetion_color
        else -> R.color.orange_500_mesh_specific
    }
}
