/*
 * Shows a vertical chain of mesh devices, one row per device, with a connection label row for each
 * connection under every device except the last. onDraw then draws vertical lines between
 * consecutive device icons. setDeviceToShow rebuilds the rows and nodeIcons together, and onDraw
 * reads devices and nodeIcons by the same index, so the two must stay in step.
 */
package de.zalriza.android.one.homenetwork.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import app.databinding.WifiInfoBaseBinding
import app.extensions.dp
import app.homenetwork.connection.ConnectionPathRenderer
import app.mesh.ui.ConnectionStyles
import app.network4.MeshRole2
import de.zalriza.android.one.R
import de.zalriza.android.one.homenetwork.utils.DemoMeshData
import kotlin.random.Random
import mesh.MeshDetailNode
import mesh.WelreVexNode
import mesh.WelreVexNode.Connection

class DeviceConnectionDetailView(context: Context, attributeSet: AttributeSet?) : LinearLayout(context, attributeSet) {

    /**
     * Icon views in device order; onDraw pairs entry i with entry i+1 for the line endpoints, so
     * it needs one entry per device.
     */
    private val nodeIcons = ArrayList<ImageView>()

    private val iconProvider = ConnectionStyles(context)

    private var devices: List<MeshDetailNode> = emptyList()

    /**
     * Scratch rect reused in onDraw, so a frame does not allocate one per device.
     */
    private val tempRect = Rect()

    /**
     * Every device but the last adds its connection rows after its own row; the last row instead
     * gets a top margin and a card background.
     */
    private fun populateRows() {
        val indicatorSize = 44.dp()

        devices.forEachIndexed { index, detail ->

            val rootBinding = WifiInfoBaseBinding.inflate(
                LayoutInflater.from(context),
                this,
                false,
            )
            // The flow view is hidden on the first row and for devices of unknown role; the detail
            // and status views show only for the master.
            rootBinding.flow.isVisible = index != 0 && detail.meshRole != MeshRole2.UNKNOWN
            rootBinding.detailView.isVisible = detail.meshRole == MeshRole2.MASTER
            rootBinding.statusIcon.isVisible = detail.meshRole == MeshRole2.MASTER

            rootBinding.valueView.setText(R.string.detail_view_value)
            rootBinding.labelView.text = detail.displayName
            rootBinding.titleText.text = detail.ipAddress
            rootBinding.iconView.setImageDrawable(getDeviceIcon(detail))

            nodeIcons.add(rootBinding.iconView)

            addView(rootBinding.root)

            if (index < devices.size - 1) {
                detail.connections.forEach { connection ->
                    val line = inflate(context, R.layout.connection, null)
                    line.updatePadding(0, 0, 0, 0)
                    line.findViewById<ImageView>(R.id.icon).let {
                        it.setImageDrawable(iconProvider.getIcon(connection, context))
                        line.findViewById<TextView>(R.id.connectionLabel).text =
                            iconProvider.describeConnection(connection, context)

                        val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
                        layoutParams.setMargins(indicatorSize, 0, 0, 0)
                        it.layoutParams = layoutParams
                    }
                    addView(line)
                }
            } else {
                (rootBinding.root.layoutParams as LayoutParams).setMargins(0, 16.dp(), 0, 0)
                rootBinding.root.background =
                    ContextCompat.getDrawable(context, R.drawable.bg_device_item)
            }
        }
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        // LinearLayout skips onDraw by default; this turns it on so the connection lines get
        // drawn.
        setWillNotDraw(false)
        if (isInEditMode) {
            setDeviceToShow(DemoMeshData.createSampleNetworks())
        }
    }

    /**
     * The first device gets the tinted home icon, and the others get a switch, model or error
     * icon. indexOf compares by equality, so a later device equal to the first is also treated as
     * first.
     */
    private fun getDeviceIcon(device: MeshDetailNode): Drawable? {
        return if (devices.indexOf(device) == 0) {
            val drawable = ContextCompat.getDrawable(context, R.drawable.ic_home)
            drawable?.let {
                DrawableCompat.setTint(it, context.getColor(R.color.textTertiary))
            }
            drawable
        } else {
            if (device.isLldpSwitch) {
                iconProvider.getModelIcon("SWITCH", context)
            } else if (device.isAvmDevice) {
                iconProvider.getModelIcon(device.modelName, context)
            } else {
                ContextCompat.getDrawable(context, R.drawable.ic_error)
            }
        }
    }

    /**
     * Ties on the wrapped comparator are broken by isWeak with the arguments swapped, so weak
     * sorts first: a weak and b not gives compareValues(false, true) = -1.
     */
    class ConnectionOrderComparator(private val comparator: Comparator<Connection>) :
        Comparator<Connection> {
        override fun compare(a: Connection?, b: Connection?): Int {
            val mainCategoryResult = comparator.compare(a, b)
            if (mainCategoryResult != 0) {
                return mainCategoryResult
            }

            return compareValues(b?.isWeak, a?.isWeak)
        }
    }

    /**
     * Orders by wifiBandType; compareValues puts null before any value.
     */
    class ConnectionIdComparator : Comparator<Connection> {
        override fun compare(a: Connection?, b: Connection?): Int {
            return compareValues(a?.wifiBandType, b?.wifiBandType)
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        devices.forEachIndexed { index, device ->

            run {
                // Lines run from a device down to the next one, so the last device and devices
                // without connections draw nothing.
                if (devices.last() == device || device.connections.isEmpty()) {
                    return@run
                }

                val connections = if (index == 0) {
                    // Fixed seed, so the order is the same on every draw
                    device.connections.shuffled(Random(0))
                } else {
                    // Below the first device, non-WLAN connections come first, then WLAN ones cut
                    // to one per band; the sort puts weak links first within a band, so distinctBy
                    // keeps a weak one when there is one.
                    val others = device.connections.filter {
                        it.type != WelreVexNode.ConnectionType2.WLAN
                    }

                    val wlan = device.connections.filter { it.type == WelreVexNode.ConnectionType2.WLAN }
                        .sortedWith(ConnectionOrderComparator(ConnectionIdComparator()))
                        .distinctBy { it.wifiBandType }
                    others + wlan
                }

                val sourceIconView = nodeIcons[index]
                val targetIconView = nodeIcons[index + 1]

                // Converts the icon bounds into this view's coordinates so the line lands
                // correctly on this canvas.
                sourceIconView.getDrawingRect(tempRect)
                offsetDescendantRectToMyCoords(sourceIconView, tempRect)
                val x0 = tempRect.left + (tempRect.width() / 2)
                // Lines from the first device start at top plus height/1.2, about 83% down the
                // icon, rather than at its centre.
                val y0: Number = (if (index == 0) {
                    tempRect.top + tempRect.height() / 1.2
                } else {
                    tempRect.top + (tempRect.height() / 2)
                })

                targetIconView.getDrawingRect(tempRect)
                offsetDescendantRectToMyCoords(targetIconView, tempRect)
                val y1 = tempRect.top + (tempRect.height() / 2)

                val iconSize = 5.dp()
                // Centres the lines around x0, one iconSize apart: three connections are drawn at
                // x0 - iconSize, x0 and x0 + iconSize.
                var startPos = x0 - ((connections.size - 1) * iconSize) / 2

                connections.forEach {
                    val points = listOf(
                        Vector2f(startPos.toFloat(), y0.toFloat()),
                        Vector2f(startPos.toFloat(), y1.toFloat()),
                    )
                    ConnectionPathRenderer.drawConnectionPath(
                        canvas,
                        points,
                        iconProvider.getLine(it)
                    )
                    startPos += iconSize
                }
            }
        }
    }

    /**
     * Clears the icons and child views first, because populateRows appends to both.
     */
    fun setDeviceToShow(deviceList: List<MeshDetailNode>) {
        nodeIcons.clear()
        removeAllViews()
        devices = deviceList
        populateRows()
    }
}
