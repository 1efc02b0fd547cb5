/*
 * Tracks the state of a transfer progress dialog: a fixed total size, the current progress and
 * derived texts for size and percent. The constructors pick a display unit from the total and set
 * up the number formats. Each setProgress call then rebuilds both texts and notifies data binding,
 * while getProgressScaled maps progress onto 0..PROGRESS_SCALE. Only the label, total, message and
 * type travel through a parcel, so a restored instance has no progress and no texts until
 * setProgress is called again.
 */
package de.zalriza.android.one.nas.viewmodel

import android.graphics.Typeface
import android.os.Parcel
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import java.text.NumberFormat

/**
 * View model for FTP progress dialog. Handles pure progress and simple messages.
 */
class FtpProgressDialogViewModel : FtpBaseDialogViewModel,
    Parcelable {

    private val type: Int

    private val totalBytes: Long

    private var progressBytes: Long = 0

    private var sizeFormat: NumberFormat? = null

    private var percentFormat: NumberFormat? = null

    private var sizeText: String? = null

    private var percentText: String? = null

    private var totalInUnits = 0.0

    private var unitDivisor = 0.0

    private var unitLabel: String? = null

    private var formatPattern: String? = null

    val message: String

    /**
     * A message-only dialog gets type 0 and a total of 0 bytes, which selects the Bytes unit.
     */
    constructor(progressMessage: String) : this(0, 0, progressMessage)

    constructor(type: Int, totalBytes: Long, progressMessage: String) {
        this.type = type
        this.totalBytes = totalBytes
        this.message = progressMessage
        updateUnit()
        initFormats()
    }

    /**
     * Reads totalBytes, message and type after the base label, in writeToParcel's order, then
     * derives the unit and formats again because they are not parceled.
     */
    private constructor(parcel: Parcel) : super(parcel) {
        totalBytes = parcel.readLong()
        message = parcel.readString() ?: ""
        type = parcel.readInt()
        updateUnit()
        initFormats()
    }

    /**
     * Sizes always show exactly one decimal place (e.g. 2.5) and percents none (e.g. 50%), both
     * with the default locale's separators.
     */
    private fun initFormats() {
        sizeFormat = NumberFormat.getNumberInstance().apply {
            maximumFractionDigits = 1
            minimumFractionDigits = 1
        }
        percentFormat = NumberFormat.getPercentInstance().apply {
            maximumFractionDigits = 0
        }
    }

    /**
     * Passes progress as a fraction of the total to the percent format, e.g. 250 of 1000 bytes
     * gives 0.25, shown as 25%.
     */
    private fun formatPercent(progressCurrent: Long, total: Long, nf: NumberFormat?): String {
        if (nf != null) {
            val ratio = progressCurrent.toDouble() / total
            val percentBuffer = nf.format(ratio)
            val spanBuffer = SpannableString(percentBuffer)
            spanBuffer.setSpan(
                StyleSpan(Typeface.BOLD), 0,
                spanBuffer.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            return spanBuffer.toString()
        }
        return ""
    }

    fun hasProgress(): Boolean {
        return getProgressScaled() > 0
    }

    override fun describeContents(): Int {
        return 0
    }

    private fun updateUnit() {
        // chooseUnit must run first because totalInUnits divides by the unitDivisor it sets.
        chooseUnit(this.totalBytes)
        this.totalInUnits = totalBytes / unitDivisor
    }

    /**
     * Formats the current and the total size, both scaled with the chosen unit.
     */
    private fun formatProgress(progressCurrent: Long, total: Long, nf: NumberFormat?): String {
        if (nf != null) {
            // Zero values print as a plain 0, others are divided by the unit; e.g. with a
            // 2,500,000 byte total the MB unit turns 1,500,000 into 1.5, and the pattern yields
            // 1.5 MB/2.5 MB.
            val strC: String = if (progressCurrent == 0L) "0" else nf.format(progressCurrent / unitDivisor)
            val strT: String = if (total == 0L) "0" else nf.format(this.totalInUnits)
            return String.format(formatPattern!!, strC, strT)
        }
        return ""
    }

    /**
     * Stores the progress, rebuilds both texts from it, then notifies four data binding property
     * ids so bound views refresh.
     */
    fun setProgress(progressCurrent: Long) {
        progressBytes = progressCurrent
        sizeText = formatProgress(progressCurrent, totalBytes, sizeFormat)
        percentText = formatPercent(progressCurrent, totalBytes, percentFormat)
        notifyPropertyChanged(40)
        notifyPropertyChanged(39)
        notifyPropertyChanged(43)
        notifyPropertyChanged(52)
    }

    fun getPercentText(): String? {
        return percentText
    }

    /**
     * Scales progress to 0..PROGRESS_SCALE in double and truncates, e.g. 1,250,000 of 2,500,000
     * bytes gives 5000 of 10000.
     */
    fun getProgressScaled(): Int {
        return (progressBytes * PROGRESS_SCALE.toDouble() / totalBytes).toInt()
    }

    fun getSizeText(): String? {
        return sizeText
    }

    fun getType(): Int {
        return type
    }

    /**
     * The unit of factor is Bytes. If the total size cannot be scaled down, English string Bytes is
     * used, otherwise divide by 1000 to use unit kB (English) display (1000 * 1000 for MB, 1000 *
     * 1000 * 1000 for GB).
     *
     * @param total total size in bytes
     */
    private fun chooseUnit(total: Long) {
        val sb = StringBuilder()
        sb.append("%s ")
        // Thresholds use powers of 1000, not 1024: 999 bytes stay in Bytes while 1000 bytes
        // already become 1.0 kB.
        if (total >= 1000 * 1000 * 1000) {
            unitDivisor = 1000.0 * 1000 * 1000
            unitLabel = "GB"
        } else if (total >= 1000 * 1000) {
            unitDivisor = 1000.0 * 1000
            unitLabel = "MB"
        } else if (total >= 1000) {
            unitDivisor = 1000.0
            unitLabel = "kB"
        } else {
            unitDivisor = 1.0
            unitLabel = "Bytes"
        }
        // The pattern becomes e.g. "%s MB/%s MB", whose two placeholders formatProgress fills with
        // the current and total size.
        sb.append(unitLabel).append("/%s ").append(unitLabel)
        formatPattern = sb.toString()
    }

    val maxProgress: Int
        get() = PROGRESS_SCALE

    /**
     * Order must match the parcel constructor: base label, totalBytes, message, type.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeLong(totalBytes)
        dest.writeString(message)
        dest.writeInt(type)
    }

    private class ParcelCreator : Parcelable.Creator<FtpProgressDialogViewModel> {
        override fun createFromParcel(parcel: Parcel): FtpProgressDialogViewModel = FtpProgressDialogViewModel(parcel)

        override fun newArray(size: Int): Array<FtpProgressDialogViewModel?> = arrayOfNulls(size)
    }

    companion object {
        /**
         * Maximum value of the scaled progress.
         */
        private const val PROGRESS_SCALE = 10000

        @JvmField
        val CREATOR: Parcelable.Creator<FtpProgressDialogViewModel> = ParcelCreator()
    }
}
