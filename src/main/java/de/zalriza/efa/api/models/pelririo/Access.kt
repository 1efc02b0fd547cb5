package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2

/**
 * Tags differ from constant names; renaming a constant leaves its tag unchanged.
 */
enum class Access {
    @c_2("dsl")
    DSL,

    @c_2("fiber")
    FIBER,

    @c_2("cable")
    CABLE,

    @c_2("mobile")
    MOBILE,

    @c_2("ata")
    ATA,

    @c_2("wifi")
    WIFI,

    @c_2("unknown")
    UNKNOWN,
}
