/*
 * Supplies a fixed, hard-coded mesh of MeshDetailNode values for demo use. Private
 * WelreVexNode.Connection templates, differing in type, band and speed, are built once when the
 * object is initialised, and createSampleNetworks assembles nodes that reference them. Because the
 * templates are single instances, every returned list shares the same Connection objects, so a
 * change made through setWeak on one template shows up in all sample lists.
 */
package de.zalriza.android.one.homenetwork.utils

import mesh.MeshDetailNode
import mesh.WelreVexNode
import app.network4.MeshRole2 as MeshRole

object DemoMeshData {
    /**
     * Every template except wlan5Primary passes false as its first constructor argument.
     */
    private val downstream = WelreVexNode.Connection(
        false,
        WelreVexNode.ConnectionType2.DOWN_STREAM,
        WelreVexNode.WifiBand.NONE,
        speed = 850
    )

    private val upstream = WelreVexNode.Connection(
        false,
        WelreVexNode.ConnectionType2.UP_STREAM,
        WelreVexNode.WifiBand.NONE,
        speed = 50
    )

    private val lan = WelreVexNode.Connection(
        false,
        WelreVexNode.ConnectionType2.LAN,
        WelreVexNode.WifiBand.NONE,
        speed = 1000
    )

    private val wlan24 = WelreVexNode.Connection(
        false,
        WelreVexNode.ConnectionType2.WLAN,
        WelreVexNode.WifiBand.BAND_2_4,
        speed = 543
    )

    private val wlan5 = WelreVexNode.Connection(
        false,
        WelreVexNode.ConnectionType2.WLAN,
        WelreVexNode.WifiBand.BAND_5,
        speed = 329
    )

    private val wlan5Primary = WelreVexNode.Connection(
        true,
        WelreVexNode.ConnectionType2.WLAN,
        WelreVexNode.WifiBand.BAND_5,
        speed = 812
    )

    private val wlan6 = WelreVexNode.Connection(
        false,
        WelreVexNode.ConnectionType2.WLAN,
        WelreVexNode.WifiBand.BAND_6,
        speed = 50
    )

    private val powerline = WelreVexNode.Connection(
        false,
        WelreVexNode.ConnectionType2.POWERLINE,
        WelreVexNode.WifiBand.BAND_6,
        speed = 50
    )

    /**
     * Builds a new list on each call with five nodes in a fixed order: an internet node carrying
     * both the downstream and upstream templates, one MASTER node, two SLAVE nodes and one UNKNOWN
     * client. The nodes are fresh on each call, but their connections are the shared templates.
     */
    fun createSampleNetworks(): List<MeshDetailNode> {
        val nodes = mutableListOf<MeshDetailNode>()
        nodes.add(
            MeshDetailNode(
                "Internet",
                "Internet",
                "LTE-Basisstation",
                listOf(downstream, upstream),
                MeshRole.UNKNOWN,
                false,
                false
            )
        )
        // The MASTER node is the only one linked to wlan5Primary, and it and the two SLAVE nodes
        // are the only nodes passing true as their first boolean argument.
        nodes.add(
            MeshDetailNode(
                "FRITZ!BOX 7590",
                "hostName",
                "199.198.197.192",
                listOf(wlan5Primary),
                MeshRole.MASTER,
                true,
                false
            )
        )
        // The two SLAVE nodes share a display name and differ in address and connection: one uses
        // the powerline template and the other the BAND_5 WLAN template.
        nodes.add(
            MeshDetailNode(
                "FRITZ!WLAN Repeater 1750E",
                "hostName",
                "199.198.197.193",
                listOf(powerline),
                MeshRole.SLAVE,
                true,
                false
            )
        )
        nodes.add(
            MeshDetailNode(
                "FRITZ!WLAN Repeater 1750E",
                "hostName",
                "199.198.197.199",
                listOf(wlan5),
                MeshRole.SLAVE,
                true,
                false
            )
        )
        nodes.add(
            MeshDetailNode(
                "iphone",
                "IPhone",
                "199.198.197.194",
                listOf(lan),
                MeshRole.UNKNOWN,
                false,
                false
            )
        )
        return nodes
    }
}
