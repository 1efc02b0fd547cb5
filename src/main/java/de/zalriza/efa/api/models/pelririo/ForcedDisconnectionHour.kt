package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName as c_2

/**
 * Hour at which the connection is dropped forcibly - absolute hour value.
 *
 * Values: _0,_1,_2,_3,_4,_5,_6,_7,_8,_9,_10,_11,_12,_13,_14,_15,_16,_17,_18,_19,_20,_21,_22,_23
 */
enum class ForcedDisconnectionHour {
    /**
     * Kotlin names cannot begin with a digit, hence the underscore; the string given to c_2 holds
     * the bare hour.
     */
    @c_2(value = "0")
    _0,

    @c_2(value = "1")
    _1,

    @c_2(value = "2")
    _2,

    @c_2(value = "3")
    _3,

    @c_2(value = "4")
    _4,

    @c_2(value = "5")
    _5,

    @c_2(value = "6")
    _6,

    @c_2(value = "7")
    _7,

    @c_2(value = "8")
    _8,

    @c_2(value = "9")
    _9,

    @c_2(value = "10")
    _10,

    @c_2(value = "11")
    _11,

    @c_2(value = "12")
    _12,

    @c_2(value = "13")
    _13,

    @c_2(value = "14")
    _14,

    @c_2(value = "15")
    _15,

    @c_2(value = "16")
    _16,

    @c_2(value = "17")
    _17,

    @c_2(value = "18")
    _18,

    @c_2(value = "19")
    _19,

    @c_2(value = "20")
    _20,

    @c_2(value = "21")
    _21,

    @c_2(value = "22")
    _22,

    /**
     * Values stop at 23, and declaration order keeps each ordinal equal to its hour.
     */
    @c_2(value = "23")
    _23
}
