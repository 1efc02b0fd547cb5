/*
 * Animates a view's width and x/y position from one scene to the next. captureValues stores
 * measured width and height, and x and y, as two-slot vectors under two keys in the
 * TransitionValues map. createAnimator reads those vectors back, using the end values when start
 * values are missing. It then runs a 0 to 1 ValueAnimator whose listener interpolates each slot
 * and applies width and position. Height is captured but never applied.
 */
package de.zalriza.fundamentals.timeline.transition

import android.animation.Animator
import android.animation.FloatEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Build
import android.support.annotation.RequiresApi
import android.transition.Transition
import android.transition.TransitionValues
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import java.util.HashMap
import java.util.Vector

/**
 * Takes a Context and AttributeSet, so it can be inflated from a transition resource.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class DimensionsTransition(context: Context, attributeSet: AttributeSet) : Transition(context, attributeSet) {
    /**
     * Holds the map from the latest captureStartValues call; createAnimator reads start values
     * from its startValues parameter rather than from here.
     */
    private var startValues = HashMap<String, Vector<*>>()

    override fun captureEndValues(values: TransitionValues?) { captureValues(values) }

    override fun captureStartValues(values: TransitionValues?) {
        startValues = captureValues(values)
    }

    override fun createAnimator(sceneRoot: ViewGroup?, startValues: TransitionValues?, endValues: TransitionValues?): Animator? {
        // Without end values there is no target view, so no animator is made.
        endValues ?: return null

        val endDimension: Vector<Int?> = endValues.values[PROPNAME_DIMENSION] as Vector<Int?>
        val endPosition: Vector<Float?> = endValues.values[PROPNAME_POSITION] as Vector<Float?>
        // If start values are absent or not a Vector, the end vector is used, so that property
        // holds still at its end value.
        val startDimension = startValues?.values?.get(PROPNAME_DIMENSION) as? Vector<*> ?: endDimension
        val startPosition = startValues?.values?.get(PROPNAME_POSITION) as? Vector<*> ?: endPosition

        val view: View = endValues.view
        val evaluator = FloatEvaluator()
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: ValueAnimator) {
                val params: ViewGroup.LayoutParams = view.layoutParams
                // Width is slot 0 of the dimension vector: with start 100, end 300 and fraction
                // 0.5, it becomes 200.
                params.width = getEvaluatedValue(evaluator, animation, startDimension, endDimension, 0).toInt()
                view.x = getEvaluatedValue(evaluator, animation, startPosition, endPosition, 0)
                view.y = getEvaluatedValue(evaluator, animation, startPosition, endPosition, 1)
                // Changing layoutParams.width has no visible effect until a layout pass, which
                // this call asks for.
                view.requestLayout()
            }
        })

        return animator
    }

    override fun getTransitionProperties(): Array<String> = transitionProperties

    @Suppress("UNCHECKED_CAST")
    private fun captureValues(transitionValues: TransitionValues?): HashMap<String, Vector<*>> {
        val transitionTarget: HashMap<String, Vector<*>> = HashMap()

        // Slot order is fixed: 0 is width, 1 is height. createAnimator reads these slots by index.
        val dimensionList: Vector<Int?> = Vector(2)
        val width: Int? = if (transitionValues?.view != null) transitionValues.view.measuredWidth else null
        dimensionList.add(width)
        val height: Int? = if (transitionValues?.view != null) transitionValues.view.measuredHeight else null
        dimensionList.add(height)
        transitionValues?.values?.put(PROPNAME_DIMENSION, dimensionList)
        transitionTarget[PROPNAME_DIMENSION] = dimensionList

        val positionList: Vector<Float?> = Vector(2)
        val x: Float? = if (transitionValues?.view != null) transitionValues.view.x else null
        positionList.add(x)
        val y: Float? = if (transitionValues?.view != null) transitionValues.view.y else null
        positionList.add(y)
        transitionValues?.values?.put(PROPNAME_POSITION, positionList)
        transitionTarget[PROPNAME_POSITION] = positionList

        return transitionTarget
    }

    /**
     * Returns start + fraction × (end − start) for one slot. Int slots work because both ends are
     * read as Number.
     */
    private fun getEvaluatedValue(evaluator: FloatEvaluator, animation: ValueAnimator, startValues: Vector<*>,
                                  endValues: Vector<*>, index: Int): Float =
            evaluator.evaluate(animation.animatedFraction, startValues[index] as Number,
                               endValues[index] as Number)

    companion object {
        // Prefixed keys keep these entries apart from other transitions' entries in the shared
        // values map.
        private val PROPNAME_DIMENSION = "fundamentals:dimensionstransition:dimension"
        private val PROPNAME_POSITION = "fundamentals:dimensionstransition:position"

        // getTransitionProperties returns this array, so the framework compares only these keys
        // when deciding whether a view changed.
        private val transitionProperties = arrayOf(
            PROPNAME_DIMENSION,
            PROPNAME_POSITION
        )
    }
}
