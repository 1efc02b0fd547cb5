/*
 * A LinearLayout button whose look follows one of four button types read from XML. The type is
 * read twice. First, the companion reads it before the superclass is built and wraps the context
 * in a matching style. Then init reads it again, and setButtonType applies that type's background
 * drawable and text appearance. Progress indicators and icons each have a start and an end slot,
 * and the position properties pick the visible slot. Icon and progress tints come from tintColor,
 * which depends on both buttonType and isEnabled.
 */
package de.zalriza.android.adc.molecules

import androidx.core.content.res.ResourcesCompat
import databinding.AvmButtonBinding
import annotations.AnnotationMarker

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible

/**
 * Button atomic design component
 */
@AnnotationMarker
@Suppress("LongParameterList")
public class AvmButton @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(ContextThemeWrapper(context, resolveDefaultStyle(context, attr)), attr, defStyle) {


    /**
     * this.context is the theme wrapper built from resolveDefaultStyle, so the inflated children
     * pick up the type's style. View.inflate with a non-null root attaches the layout to this view
     * and returns that root, so buttonView is the button itself.
     */
    internal val buttonView = inflate(this.context, ButtonLayouts.LAYOUT, this)
    internal val viewBinding: AvmButtonBinding = AvmButtonBinding.bind(buttonView)

    /**
     * Starts false. setInProgress stores it so that setProgressIndicatorPosition can replay it
     * after the bar changes side.
     */
    private var inProgress = false

    /**
     * Defines the position of the button's icon. Defaults to [IconPosition.START].
     *
     * @see [IconPosition] for available positions
     */
    public var iconPosition: IconPosition = IconPosition.START
        private set

    /**
     * Defines the position of the button's progress indicator. Defaults to [ProgressIndicatorPosition.END].
     *
     * @see [ProgressIndicatorPosition] for available positions
     */
    public var progressIndicatorPosition: ProgressIndicatorPosition = ProgressIndicatorPosition.END
        private set

    /**
     * Defines the type of the button. Defaults to [ButtonType.PRIMARY].
     *
     * @see [ButtonType] for available types
     */
    public var buttonType: ButtonType
        /**
         * Has no initializer: init assigns it from the XML attribute before any method reads it,
         * and setButtonType replaces it later.
         */
        private set

    init {
        val attrs = context.obtainStyledAttributes(attr, STYLEABLE_ATTRIBUTES)
        val additionalAttrs = context.obtainStyledAttributes(attr, Styleables.BUTTON_ATTRIBUTES)
        // The attribute holds an ordinal, so 0 gives PRIMARY, 1 GRADIENT, 2 SECONDARY and 3
        // TERTIARY; a value outside 0..3 would throw on the array index.
        buttonType = ButtonType.values()[additionalAttrs.getInt(Styleables.BUTTON_TYPE, 0)]

        val showProgress = additionalAttrs.getBoolean(Styleables.IN_PROGRESS, false)
        var positionAttrs = context.obtainStyledAttributes(attr, Styleables.BUTTON_ATTRIBUTES)
        // Falls back to END, the property's current value, when the attribute is missing; this
        // short-lived array is recycled at once.
        val progressPosition = ProgressIndicatorPosition.values()[positionAttrs.getInt(Styleables.PROGRESS_POSITION, progressIndicatorPosition.ordinal)]
        positionAttrs.recycle()

        setProgressState(this, showProgress, progressPosition)

        applyIconTint(additionalAttrs.getBoolean(Styleables.ICON_TINT, false))
        val icon = additionalAttrs.getDrawable(Styleables.ICON)
        positionAttrs = context.obtainStyledAttributes(attr, Styleables.BUTTON_ATTRIBUTES)
        val position = IconPosition.values()[positionAttrs.getInt(Styleables.ICON_POSITION, IconPosition.END.ordinal)]
        positionAttrs.recycle()

        setIcon(this, icon, position)
        // android:enabled wins if set; otherwise the custom enabled attribute is used, itself
        // defaulting to true. indexOf turns the platform id into its slot in STYLEABLE_ATTRIBUTES,
        // which is 0 here.
        setButtonEnabled(attrs.getBoolean(STYLEABLE_ATTRIBUTES.indexOf(android.R.attr.enabled), additionalAttrs.getBoolean(Styleables.ENABLED, true)))
        // Same order as above: android:text first, then the custom text attribute; if both are
        // missing the result is null.
        setButtonText(
            attrs.getString(STYLEABLE_ATTRIBUTES.indexOf(android.R.attr.text))
                ?: additionalAttrs.getString(Styleables.TEXT)
        )
        // Both arrays are recycled only after the last read from them.
        attrs.recycle()
        additionalAttrs.recycle()
        // Shows the type read above: its background and text style.
        setButtonType(buttonType)
    }

    @AnnotationMarker
    public fun setText(text: String) {
        setButtonText(text, null)
    }

    @AnnotationMarker
    public fun setText(textId: Int) {
        setText(context.getString(textId))
    }

    /**
     * Passes a null theme, so the drawable is loaded without this view's theme.
     */
    @Suppress("SameParameterValue")
    private fun loadDrawable(drawableId: Int) = ResourcesCompat.getDrawable(resources, drawableId, null)


    /**
     * Once set, applyTextStyle reapplies it after every setTextAppearance call, which can
     * otherwise replace the color with the style's.
     */
    internal var colorOverride: Int? = null

    @AnnotationMarker
    public fun setColorOverride(color: Int) {
        colorOverride = color
        viewBinding.avmButtonText.setTextColor(color)
    }

    /**
     * Applies the text style to the TextView
     */
    @AnnotationMarker
    public fun applyTextStyle(textView: AppCompatTextView) {
        val style = when (buttonType) {
            ButtonType.PRIMARY -> ButtonDimensions.PRIMARY_TEXT_STYLE
            ButtonType.SECONDARY -> ButtonDimensions.SECONDARY_TEXT_STYLE
            ButtonType.TERTIARY -> ButtonDimensions.TERTIARY_TEXT_STYLE
            ButtonType.GRADIENT -> ButtonDimensions.GRADIENT_TEXT_STYLE
        }
        textView.setTextAppearance(style)
        colorOverride?.let { textView.setTextColor(it) }
    }

    /**
     * Called only from setEnabled after super.setEnabled, because tintColor reads isEnabled;
     * calling it earlier would tint with the old state.
     */
    @AnnotationMarker
    private fun setEnabledState(enabled: Boolean) {
        with(viewBinding) {
            avmButtonText.isEnabled = enabled

            // Only the bar at the current position is updated; the other one keeps its previous
            // state.
            val progressBar = when (progressIndicatorPosition) {
                ProgressIndicatorPosition.START -> avmButtonProgressStart
                ProgressIndicatorPosition.END -> avmButtonProgressEnd
            }

            progressBar.isEnabled = enabled
            if (progressBar.isVisible) {
                progressBar.indeterminateTintList = tintColor
            }

            val startIcon = avmButtonIconStart
            // Icons without a tint list stay untinted; only visible icons that already have a tint
            // get the new color.
            if (startIcon.isVisible && startIcon.imageTintList != null) {
                startIcon.imageTintList = tintColor
            }

            val endIcon = avmButtonIconEnd
            if (endIcon.isVisible && endIcon.imageTintList != null) {
                endIcon.imageTintList = tintColor
            }
        }
    }

    /**
     * Returns a color state list based on the current button type and enabled state.
     *
     * @return  the resolved color state list.
     */
    @AnnotationMarker
    public val tintColor: ColorStateList
        get() = ColorStateList.valueOf(
            when (buttonType) {
                // Each branch yields one color, so the state list holds the same color for every
                // state. For example, a disabled SECONDARY button gets DISABLED while an enabled
                // one gets SECONDARY. The list is rebuilt on each read.
                ButtonType.PRIMARY, ButtonType.GRADIENT -> {
                    if (isEnabled) ContextCompat.getColor(
                        context,
                        ButtonColors.PRIMARY
                    )
                    else ContextCompat.getColor(context, ButtonColors.DISABLED)
                }

                ButtonType.SECONDARY, ButtonType.TERTIARY -> {
                    if (isEnabled) ContextCompat.getColor(
                        context,
                        ButtonColors.SECONDARY
                    )
                    else ContextCompat.getColor(context, ButtonColors.DISABLED)
                }
            }
        )

    @AnnotationMarker
    public fun setButtonType(type: ButtonType) {
        // Assigned first because applyTextStyle below reads buttonType. Icon and progress tints
        // are not refreshed here; they change on the next setEnabled or setInProgress.
        buttonType = type
        val background = when (buttonType) {
            ButtonType.PRIMARY -> loadDrawable(ButtonDrawables.PRIMARY)
            ButtonType.SECONDARY -> loadDrawable(ButtonDrawables.SECONDARY)
            ButtonType.TERTIARY -> loadDrawable(ButtonDrawables.TERTIARY)
            ButtonType.GRADIENT -> loadDrawable(ButtonDrawables.GRADIENT)
        }
        // Qualified because the local val shadows the view's background property.
        this@AvmButton.background = background
        applyTextStyle(viewBinding.avmButtonText)
    }

    @AnnotationMarker
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        setEnabledState(enabled)
    }

    public val isInProgress: Boolean
        get() = inProgress

    /**
     * Shows or hides the progress indicator at the current progress indicator position.
     */
    @AnnotationMarker
    public fun setInProgress(inProgress: Boolean) {
        // Stored before the views change, so isInProgress and later position changes see the new
        // value.
        this.inProgress = inProgress

        // Update progress indicator based on current position
        when (progressIndicatorPosition) {
            // In both branches the bar on the other side is hidden and the chosen one shows only
            // while in progress. Its tint is refreshed even when it is hidden.
            ProgressIndicatorPosition.START -> {
                with(viewBinding) {
                    avmButtonProgressEnd.visibility = View.GONE
                    avmButtonProgressStart.isGone = !inProgress
                    avmButtonProgressStart.indeterminateTintList = tintColor
                }
            }

            ProgressIndicatorPosition.END -> {
                with(viewBinding) {
                    avmButtonProgressStart.visibility = View.GONE
                    avmButtonProgressEnd.isGone = !inProgress
                    avmButtonProgressEnd.indeterminateTintList = tintColor
                }
            }
        }
    }

    /**
     * Sets the icon position to either start or end side.
     */
    @AnnotationMarker
    public fun setPosition(position: IconPosition) {
        // Only switches which icon slot is visible; the drawable itself is not changed here.
        iconPosition = position
        when (position) {
            IconPosition.START -> {
                viewBinding.avmButtonIconStart.visibility = View.VISIBLE
                viewBinding.avmButtonIconEnd.visibility = View.GONE
            }
            IconPosition.END -> {
                viewBinding.avmButtonIconStart.visibility = View.GONE
                viewBinding.avmButtonIconEnd.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Sets the progress indicator position to either start or end side.
     */
    @AnnotationMarker
    public fun setProgressIndicatorPosition(position: ProgressIndicatorPosition) {
        // Replaying the stored state moves the bar: with inProgress true, switching from END to
        // START hides the end bar and shows the start one.
        progressIndicatorPosition = position
        // Update visibility based on current state
        setInProgress(inProgress)
    }


    @AnnotationMarker
    public enum class IconPosition { START, END }

    @AnnotationMarker
    public enum class ProgressIndicatorPosition { START, END }

    /**
     * Order matters: XML stores the button type as an ordinal, so reordering these changes what
     * existing layouts mean.
     */
    @AnnotationMarker
    public enum class ButtonType {
        PRIMARY,
        GRADIENT,
        SECONDARY,
        TERTIARY
    }

    // Companion Object
    @AnnotationMarker
    public companion object {

        /**
         * Runs inside the superclass constructor argument, before the instance exists, so it reads
         * the type attribute itself rather than buttonType. With no attribute set it returns the
         * primary style; otherwise each type maps to its own style, which becomes the theme
         * overlay.
         */
        public fun resolveDefaultStyle(context: Context, attributeSet: AttributeSet?): Int {
            return if (attributeSet == null) {
                ButtonDimensions.PRIMARY_STYLE
            } else {
                val attrs = context.obtainStyledAttributes(attributeSet, Styleables.BUTTON_ATTRIBUTES)
                val buttonType = ButtonType.values()[attrs.getInt(Styleables.BUTTON_TYPE, 0)]
                attrs.recycle()
                when (buttonType) {
                    ButtonType.PRIMARY -> ButtonDimensions.PRIMARY_STYLE
                    ButtonType.GRADIENT -> ButtonDimensions.GRADIENT_STYLE
                    ButtonType.SECONDARY -> ButtonDimensions.SECONDARY_STYLE
                    ButtonType.TERTIARY -> ButtonDimensions.TERTIARY_STYLE
                }
            }
        }

        /**
         * These positions are what indexOf returns in init: enabled is 0, text is 1.
         */
        private val STYLEABLE_ATTRIBUTES = intArrayOf(
            android.R.attr.enabled,
            android.R.attr.text,
        )
    }
}
