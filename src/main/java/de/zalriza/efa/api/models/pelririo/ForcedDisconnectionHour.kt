package de.zalriza.efa.api.models.pelririo

import com.google.gson.annotations.SerializedName

/**
 * Hour at which the connection is dropped forcibly - absolute hour value.
 *
 * Values: _0,_1,_2,_3,_4,_5,_6,_7,_8,_9,_10,_11,_12,_13,_14,_15,_16,_17,_18,_19,_20,_21,_22,_23
 */
enum class ForcedDisconnectionHour {
    /**
     * Kotlin names cannot begin with a digit, hence the underscore; the string given to SerializedName holds
     * the bare hour.
     */
    @SerializedName(value = "0")
    _0,

    @SerializedName(value = "1")
    _1,

    @SerializedName(value = "2")
    _2,

    @SerializedName(value = "3")
    _3,

    @SerializedName(value = "4")
    _4,

    @SerializedName(value = "5")
    _5,

    @SerializedName(value = "6")
    _6,

    @SerializedName(value = "7")
    _7,

    @SerializedName(value = "8")
    _8,

    @SerializedName(value = "9")
    _9,

    @SerializedName(value = "10")
    _10,

    @SerializedName(value = "11")
    _11,

    @SerializedName(value = "12")
    _12,

    @SerializedName(value = "13")
    _13,

    @SerializedName(value = "14")
    _14,

    @SerializedName(value = "15")
    _15,

    @SerializedName(value = "16")
    _16,

    @SerializedName(value = "17")
    _17,

    @SerializedName(value = "18")
    _18,

    @SerializedName(value = "19")
    _19,

    @SerializedName(value = "20")
    _20,

    @SerializedName(value = "21")
    _21,

    @SerializedName(value = "22")
    _22,

    /**
     * Values stop at 23, and declaration order keeps each ordinal equal to its hour.
     */
    @SerializedName(value = "23")
    _23
}
