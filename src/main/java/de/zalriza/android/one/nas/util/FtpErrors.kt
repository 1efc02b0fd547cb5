/*
 * Turns FTP reply codes and error messages into readable results. A numeric code is split into its
 * class (hundreds digit) and category (tens digit), and each is checked against a bit mask built
 * once at start-up. getErrorText picks a localized string for classes 4 and 5, using a table of
 * per-code overrides. isTransientMessage reads the leading digits of a server message and reports
 * a 4xx or 5xx reply whose category is 2 or 3. getMessage returns fixed English text for a small
 * set of codes.
 */
package de.zalriza.android.one.nas.util

import android.content.Context
import de.zalriza.android.fundamentals.logger.Logger
import java.util.TreeMap

object FtpErrors {

    private const val REPLY_CLASS_UNKNOWN: Int = -1
    /**
     * Each value is a bit position set in validClasses; classes 0 to 5 are all accepted.
     */
    private val CLASS_INDEXES = intArrayOf(
            0,
            1,
            2,
            3,
            4,
            5
    )
    private val CLASS_STRING_IDS = intArrayOf(
            0,
            R.string.ftp_error_classes_1,
            R.string.ftp_error_classes_2,
            R.string.ftp_error_classes_3,
            R.string.ftp_error_classes_4,
            R.string.ftp_error_classes_5
    )

    private const val REPLY_CATEGORY_UNKNOWN: Int = -1
    /**
     * Category 4 is absent and 0 appears twice, so validCategories has bits 0, 1, 2, 3 and 5 set,
     * and a code such as 445 has an unknown category.
     */
    private val CATEGORY_INDEXES = intArrayOf(
            0,
            1,
            2,
            3,
            0,
            5
    )
    private val CATEGORY_STRING_IDS = intArrayOf(
            R.string.ftp_error_categories_0,
            R.string.ftp_error_categories_1,
            R.string.ftp_error_categories_2,
            R.string.ftp_error_categories_3,
            0,
            R.string.ftp_error_categories_5
    )


    // -------------------------------------------------------------------------------------------------------
    // Internal data structures.
    // -------------------------------------------------------------------------------------------------------
    private var validClasses: Long = 0
    private var validCategories: Long = 0
    /**
     * Codes missing from this map make getMessage return null.
     */
    private val messages = TreeMap<Int, String>()

    // -------------------------------------------------------------------------------------------------------
    // Class/category managment.
    // -------------------------------------------------------------------------------------------------------
    init {
        for (anIdx in 0 until CLASS_INDEXES.size) {
            validClasses = validClasses or (1L shl CLASS_INDEXES[anIdx])
        }
        for (anIdx in CATEGORY_INDEXES) {
            validCategories = validCategories or (1L shl anIdx)
        }

        messages[202] = "Command not implemented."
        messages[421] = "Service not available, closing control connection."
        messages[425] = "Can\u2019t open data connection."
        messages[426] = "Connection closed, transfer aborted."
        messages[450] = "Requested file action not taken. File unavailable."  // [E.g., file busy.]
        messages[451] = "Requested action aborted, local error in processing."
        messages[452] = "Requested action not taken. Insufficient storage space in system."
        messages[500] = "Syntax error, command unrecognized." // [This may include errors such as command line too long.]
        messages[501] = "Syntax error in parameters or arguments."
        messages[502] = "Command not implemented."
        messages[503] = "Bad sequence of commands."
        messages[504] = "Command not implemented for that parameter."
        messages[530] = "User not logged in."
        messages[532] = "Need account for storing files."
        messages[550] = "Requested action not taken. File unavailable." // [E.g., no access.]
        messages[552] = "Requested file action aborted, storage allocation exceeded."
        messages[553] = "Requested action not taken. Illegal file name."
    }

    private fun getReplyClass(code: Int): Int {
        val c = code / 100
        // Codes 600 and above give class 6 or more, which has no bit set, so they count as
        // unknown; codes below 100 give class 0, which is accepted.
        return if (0L == (validClasses and (1 shl c).toLong()))
            REPLY_CLASS_UNKNOWN
        else
            c
    }

    private fun lookupResourceId(ftpCode: Int, defaultCode: Int): Int {
        // Pairs of code and string id, searched two entries at a time; 504 reuses the 502 text and
        // 552 reuses the 551 text.
        val specialResources = intArrayOf(
                452, R.string.ftp_error_452, 501, R.string.ftp_error_501, 502, R.string.ftp_error_502, 503, R.string.ftp_error_503, 504, R.string.ftp_error_502, 530, R.string.ftp_error_530, 532, R.string.ftp_error_532, 550, R.string.ftp_error_550, 551, R.string.ftp_error_551, 552, R.string.ftp_error_551, 553, R.string.ftp_error_553)
        var idx = 0
        while (idx < specialResources.size) {
            if (specialResources[idx] == ftpCode) {
                return specialResources[idx + 1]
            }
            idx += 2
        }
        // For example, 550 finds its own string, while 599 falls back to the default the caller
        // passed.
        return defaultCode
    }

    private fun getReplyCategory(code: Int): Int {
        // Takes the tens digit: 425 gives 2 and 450 gives 5.
        val c = (code % 100) / 10
        return if (0L == (validCategories and (1 shl c).toLong()))
            REPLY_CATEGORY_UNKNOWN
        else
            c
    }

    @JvmStatic
    fun getMessage(code: Int) = messages[code]

    @JvmStatic
    fun getErrorText(context: Context, code: Int): String? {
        val replyClass = getReplyClass(code)
        // Null for an unknown class; classes 0 to 3 get the generic unknown-error text.
        if (REPLY_CLASS_UNKNOWN == replyClass) {
            return null
        }
        val errorTextId: Int
        when (replyClass) {
            4 /* 4yz */ -> errorTextId = lookupResourceId(code, R.string.ftp_error_4xx)
            5 /* 5yz */ -> errorTextId = lookupResourceId(code, R.string.ftp_error_unknown)
            else -> errorTextId = R.string.ftp_error_unknown
        }
        // The code is passed as a format argument, so the chosen string can show it.
        return context.getString(errorTextId, code)
    }

    @JvmStatic
    fun isTransientMessage(message: String): Boolean {
        val replyCode = parseReplyCode(message)
        // Non-positive results stand for an unparsable message and are never transient.
        return replyCode > 0 && isTransientCode(replyCode)
    }

    @JvmStatic
    fun isSslFailure(message: String): Boolean {
        // Plain case-sensitive substring checks on the message text.
        return message.contains("Failure in SSL library")
                || (message.contains("Write error: ssl"))
    }

    private fun isTransientCode(ftpCode: Int): Boolean {
        val replyClass = getReplyClass(ftpCode)
        if (replyClass != 4 && replyClass != 5) {
            return false
        }
        val replyCategory = getReplyCategory(ftpCode)
        // Categories 2 and 3 count as transient, so 421, 425 and 530 are transient and 450 and 550
        // are not.
        return replyCategory == 2 || replyCategory == 3
    }

    @JvmStatic
    fun parseReplyCode(message: String): Int {
        var ftpCode = 0
        var i = 0
        // Reads only the leading run of digits: "550 No such file" gives 550, and a message
        // starting with a letter gives 0.
        while (i < message.length) {
            if (!Character.isDigit(message[i])) {
                break
            }
            ftpCode = ftpCode * 10 + (message[i] - '0')
            i++
        }
        val result: Int
        // Anything outside 100 to 599, including 0 from a message with no leading digits, is
        // logged and returned as -1.
        if (100 <= ftpCode && ftpCode < 600) {
            result = ftpCode
        } else {
            result = -1
            Logger.log("NAS", "Signalling 'unknown FTP error' for code $ftpCode ('$message')")
        }
        return result
    }
}
