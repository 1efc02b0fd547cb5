package app.onboarding

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import compat.ColorResolver
import fragment.base.BaseFragment
import onboarding.R

/**
 * Arguments are read in onCreate. A missing key reads as 0.
 */
class OnboardingFragment : BaseFragment() {

    companion object
    {
        // Schlüssel der Fragment-Argumente
        private const val ARG_POSITION = "position"
        private const val ARG_IMAGE_RES_ID = "image_res_id"
        private const val ARG_TEXT_RES_ID = "text_res_id"
        private const val ARG_TITLE_RES_ID = "title_res_id"
        private const val ARG_COLOR_FROM = "color_from"
        private const val ARG_COLOR_TO = "color_to"
    }

    // Position des Fragments
    private var position = 0

    // Ressourcen-IDs für Bild, Text und Titel
    private var imageResId = 0
    private var textResId = 0
    private var titleResId = 0

    // Start Farbe für den Verlauf
    private var colorFrom = 0

    // Ziel-Farbe für den Verlauf
    private var colorTo = 0

    // Views für die Animation
    private lateinit var image: ImageView
    private lateinit var message: TextView
    private lateinit var title: TextView

    /**
     * Flag zur Steuerung, ob die Startanimation angewendet werden soll
     */
    private var shouldAnimate = false

    /**
     * Legt fest, ob die Startanimation beim nächsten onResume angewendet werden soll
     */
    fun setShouldAnimate(shouldAnimate: Boolean) {
        // Takes effect on the next onResume. initLayout overwrites this flag with position == 0,
        // so a value set before the layout is built is replaced.
        this.shouldAnimate = shouldAnimate
    }

    override val fragmentLayoutResId = R.layout.fragment_onboarding

    override fun initLayout(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Setze den Hintergrundverlauf
        view.findViewById<View>(R.id.onboarding_background).background = createBackgroundGradient()

        // Setze das Bild
        image = view.findViewById(R.id.onboarding_image)
        image.setImageResource(imageResId)
        // Setze den Titel
        title = view.findViewById(R.id.onboarding_title)
        title.setText(titleResId)
        // Setze den Text
        message = view.findViewById(R.id.onboarding_message)
        message.setText(textResId)


        // Initialisiere Animationswerte
        prepareSlideAnimation(SlideDirection.TO_RIGHT)

        // Starte Animation nur für das Fragment an Position 0
        shouldAnimate = position == 0
    }

    /**
     * Liest die Parameter aus den Argumenten des Fragments
     */
    private fun readArguments() {
        arguments?.let { bundle ->
            position = bundle.getInt(ARG_POSITION)
            imageResId = bundle.getInt(ARG_IMAGE_RES_ID)
            textResId = bundle.getInt(ARG_TEXT_RES_ID)
            titleResId = bundle.getInt(ARG_TITLE_RES_ID)
            // Called from onCreate, when the fragment is already attached, so requireContext does
            // not throw.
            requireContext().let { context ->
                colorFrom = ColorResolver.resolveColor(context, bundle.getInt(ARG_COLOR_FROM))
                colorTo = ColorResolver.resolveColor(context, bundle.getInt(ARG_COLOR_TO))
            }
        }
    }

    /**
     * Richtung der Slide-Animation
     */
    enum class SlideDirection {
        TO_LEFT,
        TO_RIGHT
    }

    /**
     * Bereitet die Startanimationen vor
     * @param direction Richtung der Slide Animation
     */
    private fun prepareSlideAnimation(direction: SlideDirection) {
        // Translations are in pixels. TO_RIGHT starts the image 70 px to the right and TO_LEFT 70
        // px to the left. The texts start 20 px lower.
        val imageTranslation = if (direction == SlideDirection.TO_RIGHT) 70f else -70f
        val textTranslation = 20f

        // Setze Startpositionen
        image.translationX = imageTranslation
        message.translationY = textTranslation
        title.translationY = textTranslation

        // Setze alpha auf 0
        image.alpha = 0f
        message.alpha = 0f
        title.alpha = 0f
    }

    /**
     * Dies führt die Animation aus, die alle Elemente
     * einblendet.
     */
    fun animateIn() {
        // Beim Bild direkt einblenden
        image.animate()
            .translationX(0f)
            .alpha(1f)
            .setDuration(500)
            .start()

        // Beim Text leicht versetzt einblenden
        message.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(300)
            .setStartDelay(200)
            .start()

        // Beim Titel leicht versetzt einblenden
        title.animate()
            .translationY(0f)
            .alpha(1f)
            .setDuration(300)
            .setStartDelay(200)
            .start()
    }

    fun createBackgroundGradient(): GradientDrawable {
        // RIGHT_LEFT puts the first color at the right edge, so colorTo is on the right and
        // colorFrom on the left.
        return GradientDrawable(
            GradientDrawable.Orientation.RIGHT_LEFT,
            intArrayOf(colorTo, colorFrom)
        ).apply {

            // Keine abgerundeten Ecken
            cornerRadius = 0f
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Filled here so the fields are set before the view is created.
        readArguments()
    }

    override fun onResume() {
        super.onResume()
        // Starte animation wenn gesetzt
        if (shouldAnimate) {
            // Needs the views bound by initLayout. The image runs for 500 ms. Text and title wait
            // 200 ms and then run for 300 ms, so all three finish at 500 ms.
            animateIn()
            // Cleared so the animation runs once per setShouldAnimate, not on every resume.
            shouldAnimate = false
        }
    }

}
