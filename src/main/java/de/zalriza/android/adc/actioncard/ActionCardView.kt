/*
 * Builds a card view whose layout comes from ActionCardBinding and whose look is set from XML
 * attributes read once in init. Each attribute is handed to an extension function from
 * ActionCardViewExtensionsKt, which writes to the views held in viewBinding. The context is
 * wrapped in a theme returned by AvmButton.resolveDefaultStyle before CardView sees it. In edit
 * mode nothing is inflated or read, so viewBinding stays uninitialized and any setter called then
 * throws UninitializedPropertyAccessException.
 */
package de.zalriza.android.adc.actioncard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.actioncard.R
import databinding.ActionCardBinding
import de.zalriza.android.adc.molecules.AvmButton

/**
 * ActionCardView
 * - top bar: optional colored bar or drawable on top of the card.
 * - headers: Optional icon on top or a custom header layout.
 * - title
 * - subtitle
 * - footer: one or two buttons
 */
class ActionCardView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0) : CardView(ContextThemeWrapper(context, AvmButton.resolveDefaultStyle(context, attributeSet)), attributeSet, defStyleAttr) {

    /**
     * Internal so the extension functions can inflate header layouts into the card's frames.
     */
    internal val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Assigned only in init outside edit mode; every extension setter reads it.
     */
    lateinit var viewBinding: ActionCardBinding

    /**
     * Integer attributes are turned into these values with values()[n], so the order of constants
     * must match the attribute's integer values; a value outside 0..2 throws
     * ArrayIndexOutOfBoundsException.
     */
    enum class CardColorStyle { DEFAULT, BLUE, ORANGE }
    enum class HeaderStyle { WITH_PADDING, FILLED }
    enum class TopBarStyle { GONE, BLUE, ORANGE }

    init {
        if(!isInEditMode){

            viewBinding = ActionCardBinding.inflate(inflater, this, true)

            // read attributes
            context.obtainStyledAttributes(attributeSet, R.styleable.ActionCardView
            ).let { attributes ->
                with(attributes){

                    // top bar
                    setTopBarStyle(getInt(R.styleable.ActionCardView_topBarStyle, TopBarStyle.GONE.ordinal))
                    // Runs after setTopBarStyle and uses the same ImageView, so a gradient
                    // drawable replaces the BLUE or ORANGE bar image.
                    getDrawable(R.styleable.ActionCardView_topBarGradient)?.let { setTopBarGradient(it) }

                    // header icon
                    getDrawable(R.styleable.ActionCardView_headerIcon)?.let { setHeaderIcon(it) }
                    // Applied after setHeaderIcon, which has already made the header frame
                    // visible, so the padding lands on the shown frame.
                    setHeaderStyle(getInt(R.styleable.ActionCardView_headerStyle, HeaderStyle.WITH_PADDING.ordinal))

                    // header layout
                    setHeaderLayout(getResourceId(R.styleable.ActionCardView_headerLayout, R.layout.action_card_header))

                    // subtitle
                    getString(R.styleable.ActionCardView_subtitle)?.let { setSubtitle(it) }
                    // setCardStyle runs later, and with ORANGE or BLUE it overwrites both this
                    // subtitle color and the title color.
                    setSubtitleColor(getColor(R.styleable.ActionCardView_subtitleColor, ContextCompat.getColor(context, R.color.subtitle_default)))

                    // title and title color
                    getString(R.styleable.ActionCardView_title)?.let { setTitle(it) } ?: setTitle("")
                    // A missing title attribute still calls setTitle with an empty string, so any
                    // text from the layout is cleared.
                    setTitleColor(getColor(R.styleable.ActionCardView_titleColor, ContextCompat.getColor(context, R.color.title_default)))

                    // cardColorStyle
                    setCardStyle(getInt(R.styleable.ActionCardView_cardStyle, CardColorStyle.DEFAULT.ordinal))

                    // alignment
                    setAlignment(getInt(R.styleable.ActionCardView_alignment, 0))

                    // The TypedArray must be recycled after all reads, so it stays the last call
                    // in this block.
                    recycle()
                }
            }
        }
    }
}
