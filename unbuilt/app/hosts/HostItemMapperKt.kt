/*
 * Maps a HostItem into an anonymous ProductInfo, copying its values once at creation. Only
 * ipAddress and macAddressList are visible through the interface; every other value is kept
 * private. Boolean values are stored as Int through BoolIntConverter, and nullable ones stay null
 * when absent.
 */
package app.hosts

import app.vpn.util.BoolIntConverter
import de.zalriza.efa.api.models.homenetwork.HostItem
import wan.ProductInfo

fun HostItem.toHostItem(): ProductInfo {
    return object : ProductInfo {
        private val index: Int = this@toHostItem.d()
        override val ipAddress: String? = this@toHostItem.g()
        private val displayName: String? = this@toHostItem.h()
        /**
         * Non-null booleans go through boolToInt; nullable ones below use booleanToIntNullable, so
         * a missing value stays null rather than becoming a number.
         */
        private val active: Int = BoolIntConverter.boolToInt(this@toHostItem.p())
        private val hostName: String? = this@toHostItem.c()
        private val interfaceType: String? = this@toHostItem.f()
        private val port: Int = this@toHostItem.k()
        private val speed: Int = this@toHostItem.l()
        private val updateAvailable: Int = BoolIntConverter.boolToInt(this@toHostItem.y())
        /**
         * lowercase uses the invariant locale, so a name AB_CD becomes ab_cd in any device locale.
         */
        private val updateState: String = this@toHostItem.m().name.lowercase()
        private val infoUrl: String? = this@toHostItem.e()
        private val model: String? = this@toHostItem.j()
        private val url: String? = this@toHostItem.n()
        private val guest: Int? = BoolIntConverter.booleanToIntNullable(this@toHostItem.s())
        /**
         * The safe call leaves wanAccess null when the source value is null, otherwise it holds
         * that value's string form.
         */
        private val wanAccess: String? = this@toHostItem.o()?.toString()
        private val disallow: Int? = BoolIntConverter.booleanToIntNullable(this@toHostItem.u())
        private val vpn: Int? = BoolIntConverter.booleanToIntNullable(this@toHostItem.z())
        private val realtimePriority: Int? =
            BoolIntConverter.booleanToIntNullable(this@toHostItem.w())
        private val meshable: Int? = BoolIntConverter.booleanToIntNullable(this@toHostItem.v())
        private val requestClient: Int? =
            BoolIntConverter.booleanToIntNullable(this@toHostItem.x())
        private val friendlyName: String? = this@toHostItem.b()
        override val macAddressList: String? = this@toHostItem.i()
        private val friendlyNameWriteable: Int? =
            BoolIntConverter.booleanToIntNullable(this@toHostItem.r())
        private val addTicketAvailable: Int? =
            BoolIntConverter.booleanToIntNullable(this@toHostItem.q())
        private val filterProfileId: String? = this@toHostItem.a()
    }
}
