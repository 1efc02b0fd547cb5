/*
 * Extension setters that apply attribute values or ButtonData to the views inside an
 * ActionCardView's viewBinding. Integer styles are turned into enum constants by index, so each
 * caller must pass a valid ordinal. The card has two header frames: headerLayout takes the
 * inflated icon header, and headerLayoutOffset takes a custom layout along with a visible
 * separator. The button setters pick one prebuilt button per ButtonType and show it, and they
 * never hide one shown before.
 */
package de.zalriza.android.adc.actioncard

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import app.actioncard.ButtonData
import app.actioncard.R
import de.zalriza.android.adc.molecules.AvmButton
import com.google.android.flexbox.JustifyContent

/**
 * Example: type 1 selects BLUE, giving a blue background with primary-colored title, subtitle and
 * separator. DEFAULT only sets the background and resets no text or button colors, so it keeps
 * colors left by an earlier ORANGE or BLUE call.
 */
fun ActionCardView.setCardStyle(type : Int) =
    with(viewBinding){
        val actionCard: View = cardView
        val colorPrimary = ContextCompat.getColor(context, R.color.primary)
        val defaultTitleColor = ContextCompat.getColor(context, R.color.title_default)

        when (ActionCardView.CardColorStyle.values()[type]) {
            ActionCardView.CardColorStyle.ORANGE -> {
                actionCard.background = ContextCompat.getDrawable(context, R.drawable.card_orange)
                // set text color, title color and subtitle color
                actionCardTitle.setTextColor(defaultTitleColor)
                subtitle.setTextColor(defaultTitleColor)
                headerSeperator.setBackgroundColor(defaultTitleColor)

                // Both colored styles give the tertiary buttons the primary color and the
                // secondary buttons a bordered background.
                actionCardRightTertiary.setColorOverride(colorPrimary)
                actionCardOkTertiary.setColorOverride(colorPrimary)

                actionCardRightSecondary.background = ContextCompat.getDrawable(context, R.drawable.card_border)
                actionCardLeftSecondary.background = ContextCompat.getDrawable(context, R.drawable.card_border)
            }
            ActionCardView.CardColorStyle.BLUE -> {
                actionCard.background = ContextCompat.getDrawable(context, R.drawable.card_blue)
                // set text color, title color and subtitle color
                actionCardTitle.setTextColor(colorPrimary)
                subtitle.setTextColor(colorPrimary)
                headerSeperator.setBackgroundColor(colorPrimary)

                actionCardRightTertiary.setColorOverride(colorPrimary)
                actionCardOkTertiary.setColorOverride(colorPrimary)

                actionCardRightSecondary.background = ContextCompat.getDrawable(context, R.drawable.card_border)
                actionCardLeftSecondary.background = ContextCompat.getDrawable(context, R.drawable.card_border)
            }
            ActionCardView.CardColorStyle.DEFAULT -> actionCard.setBackgroundColor(colorPrimary)
        }
    }

/**
 * The center branch leaves flexboxLayout.justifyContent unchanged, so it keeps whatever value the
 * layout or an earlier call set.
 */
fun ActionCardView.setAlignment(alignment : Int){
    // 1: start, 2: end, anything else: center
    when(alignment){
        1 -> {
            viewBinding.subtitle.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            viewBinding.actionCardTitle.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            viewBinding.flexboxLayout.justifyContent = JustifyContent.FLEX_START
        }
        2 ->  {
            viewBinding.subtitle.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
            viewBinding.actionCardTitle.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
            viewBinding.flexboxLayout.justifyContent = JustifyContent.FLEX_END
        }
        else ->  {
            viewBinding.subtitle.textAlignment = View.TEXT_ALIGNMENT_CENTER
            viewBinding.actionCardTitle.textAlignment = View.TEXT_ALIGNMENT_CENTER
        }
    }
}

fun ActionCardView.setTitleColor(color: Int) {
    viewBinding.actionCardTitle.setTextColor(color)
}

fun ActionCardView.setTitle(text: String) {
    viewBinding.actionCardTitle.text = text
}

/**
 * Each call replaces the frame's content with a new action_card_header. The icon is then looked up
 * from the card itself, not from the frame, and a null drawable clears the image.
 */
fun ActionCardView.setHeaderIcon(drawable : Drawable?) {
    viewBinding.headerLayout.let { headerFrame ->
        headerFrame.visibility = View.VISIBLE
        headerFrame.removeAllViews()
        inflater.inflate(R.layout.action_card_header, headerFrame, true)
        findViewById<ImageView>(R.id.header_icon)?.setImageDrawable(drawable)
    }
}

/**
 * WITH_PADDING pads all four sides when the frame's tag is "tablet720sw" or "tablet1024w", and
 * otherwise leaves the bottom at 0. FILLED sets nothing, so padding from an earlier WITH_PADDING
 * call stays.
 */
fun ActionCardView.setHeaderStyle(type: Int) {
    viewBinding.headerLayout.let{ view ->
        val padding = resources.getDimensionPixelSize(R.dimen.header_padding)
        when(ActionCardView.HeaderStyle.values()[type]) {
            ActionCardView.HeaderStyle.WITH_PADDING -> {
                // tablet layouts also pad the bottom
                when(viewBinding.headerLayout.tag) {
                    "tablet720sw" -> view.setPadding(padding, padding, padding, padding)
                    "tablet1024w" -> view.setPadding(padding, padding, padding, padding)
                    else -> view.setPadding(padding, padding, padding, 0)
                }
            }
            ActionCardView.HeaderStyle.FILLED -> { /* no padding */ }
        }
    }
}

fun ActionCardView.setHeaderLayout(layoutResource: Int) {

    // The default header resource means no custom header, so the offset frame and separator keep
    // their layout state.
    if(layoutResource == R.layout.action_card_header) return

    viewBinding.headerLayoutOffset.let { headerFrame ->
        headerFrame.visibility = View.VISIBLE
        headerFrame.removeAllViews()
        inflater.inflate(layoutResource, headerFrame, true)
    }
    // The separator is shown only when a custom header has been inflated.
    viewBinding.headerSeperator.visibility = View.VISIBLE
}

/**
 * A null argument does nothing. Because when covers every ButtonType it yields the button to
 * configure, and each call with a new type shows one more button.
 */
fun ActionCardView.setFooterButton(data : ButtonData?) {
    data ?: return
    when(data.type){
        AvmButton.ButtonType.PRIMARY   -> viewBinding.actionCardOkPrimary
        AvmButton.ButtonType.GRADIENT  -> viewBinding.actionCardOkGradient
        // SECONDARY uses the left secondary button here; setRightButton uses the right one.
        AvmButton.ButtonType.SECONDARY -> viewBinding.actionCardLeftSecondary
        AvmButton.ButtonType.TERTIARY  -> viewBinding.actionCardOkTertiary

    }.apply {
        visibility = View.VISIBLE
        setOnClickListener(data.onActionClick)
        setInProgress(data.isInProgress)
        // data.text is a string resource id, resolved against the card's context.
        setText(this@setFooterButton.context.getString(data.text))
        isEnabled = data.isEnabled
    }
}

fun ActionCardView.setRightButton(data : ButtonData?) {
    data ?: return

    when(data.type){
        AvmButton.ButtonType.PRIMARY   -> viewBinding.actionCardRightPrimary
        AvmButton.ButtonType.GRADIENT  -> viewBinding.actionCardRightGradient
        AvmButton.ButtonType.SECONDARY -> viewBinding.actionCardRightSecondary
        AvmButton.ButtonType.TERTIARY  -> viewBinding.actionCardRightTertiary
    }.apply{
        // The right container is shown for every button type.
        this@setRightButton.viewBinding.rightButtonContainer.visibility = View.VISIBLE
        visibility = View.VISIBLE
        setOnClickListener(data.onActionClick)
        setInProgress(data.isInProgress)
        setText(this@setRightButton.context.getString(data.text))
        isEnabled = data.isEnabled
    }
}

fun ActionCardView.setSubtitleColor(color : Int){
    viewBinding.subtitle.setTextColor(color)
}

fun ActionCardView.setSubtitle(text : String){
    // Blank text, such as "  ", returns early and leaves the subtitle's earlier text and
    // visibility as they were.
    viewBinding.subtitle.takeIf { text.isNotBlank() } ?: return

    with(viewBinding.subtitle){
        visibility = View.VISIBLE
        this.text = text
    }
}

/**
 * Shares the ImageView with setTopBarStyle, so whichever of the two runs last sets the image.
 */
fun ActionCardView.setTopBarGradient(drawable: Drawable){
    with(viewBinding.topBarGradient){
        visibility = View.VISIBLE
        setImageDrawable(drawable)
    }
}

fun ActionCardView.setTopBarStyle(style : Int){
    with(viewBinding.topBarGradient){
        when(ActionCardView.TopBarStyle.values()[style]){
            ActionCardView.TopBarStyle.BLUE -> {
                visibility = View.VISIBLE
                setImageDrawable(ContextCompat.getDrawable(this@setTopBarStyle.context, R.drawable.card_blue))
            }
            ActionCardView.TopBarStyle.ORANGE -> {
                visibility = View.VISIBLE
                setImageDrawable(ContextCompat.getDrawable(this@setTopBarStyle.context, R.drawable.card_orange))
            }
            // Hides the bar but keeps its current drawable.
            ActionCardView.TopBarStyle.GONE -> visibility = View.GONE
        }
    }
}
