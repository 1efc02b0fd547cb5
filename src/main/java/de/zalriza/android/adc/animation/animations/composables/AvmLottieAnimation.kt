/*
 * Plays Lottie animations from raw resources in Compose, picking which marker segment to play from
 * caller state, a marker-configuration source and an optional automatic step to the following
 * marker. The generic AvmLottieAnimation overload does the work, and the other composables only
 * fill in its parameters. Each recomposition it selects the composition's image assets that the
 * source's markerPositions name, and an effect decodes the matching drawables into them. The
 * current marker, held in remembered state, chooses the clip, speed and iterations. It changes
 * when the selection rule's result changes or when a finished segment asks to resume with the next
 * marker.
 */
package de.zalriza.android.adc.animation.animations.composables

import android.content.Context
import android.graphics.Bitmap
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import app.animation.AnimationMarkerConfiguration
import app.animation.AnimationMarkerSource
import app.animation.Marker
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieImageAsset
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieClipSpec
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

@Composable
public fun AvmLottieAnimation(
    modifier: Modifier = Modifier,
    size: Dp = 32.dp,
    clip: Boolean = false,
    animationConfiguration: AnimationMarkerSource
) {
    // Passes the source's iterationCount as the resource id and no state, so the selection rule
    // stays at its default and the marker is null.
    AvmLottieAnimation(
        modifier = modifier,
        resId = animationConfiguration.iterationCount,
        size = size,
        clip = clip,
        currentState = null,
        animationConfiguration = animationConfiguration
    )
}

@Composable
public fun <S> AvmLottieAnimation(
    modifier: Modifier = Modifier,
    resId: Int,
    size: Dp = 32.dp,
    clip: Boolean = false,
    currentState: S? = null,
    isPlaying: Boolean = true,
    animationConfiguration: AnimationMarkerSource,
    selectionRule: (S?) -> Marker? = { null }
) {
    val composeContext = LocalContext.current

    // Seeded once from the selection rule; afterwards only the two effects below write it, so
    // later recompositions never overwrite it directly.
    var animationMarker by remember { mutableStateOf(selectionRule(currentState)) }

    var compositionAssets by remember { mutableStateOf(emptyList<LottieImageAsset>()) }
    var assetsHash by remember { mutableIntStateOf(0) }

    val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(resId))

    // Recomputed on every recomposition; while the composition is still loading the list is empty,
    // and it changes once the composition arrives, which relaunches the asset effect.
    compositionAssets = selectCompositionAssets(composition, animationConfiguration.markerPositions?.keys)
    // When markerPositions is null the hash keeps its previous value.
    animationConfiguration
        .markerPositions
        ?.let { map -> assetsHash = map.hashCode() }

    // Keyed on the map's hash and the selected assets, so bitmaps are decoded again only when
    // either changes. Any selected asset whose drawable failed to load gets a null bitmap.
    LaunchedEffect(assetsHash, compositionAssets) {
        val dynamicAssetBitmaps = decodeDynamicAssets(
            composeContext,
            animationConfiguration.markerPositions
        )

        compositionAssets.forEach { asset ->
            asset.bitmap = dynamicAssetBitmaps[asset.id]
        }
    }

    // Evaluated on every recomposition, but the effect restarts only when the result changes, so
    // an automatic advance is not undone while the state keeps mapping to the same marker.
    val selectedAnimationMarker = selectionRule(currentState)
    LaunchedEffect(selectedAnimationMarker) {
        animationMarker = selectionRule(currentState)
    }

    // A null marker is a valid key here; the speed and iterations overload stores its only
    // configuration under null.
    val animationMarkerConfiguration =
        animationConfiguration.configurations[animationMarker]
    val lottieAnimationState =
        animateLottieCompositionAsState(
            composition = composition,
            isPlaying = isPlaying,
            clipSpec = LottieClipSpec.Marker(animationMarker?.marker ?: ""),
            speed = getMarkerSpeed(animationMarkerConfiguration),
            iterations = getIterations(animationMarkerConfiguration)
        )

    // Without clipping, the Box is fixed at size and lets the animation overflow it. With
    // clipping, the animation keeps the composition's aspect ratio. Both modifiers start from the
    // caller's modifier, so it applies to the Box and to the animation.
    val sizeModifier = if (clip) modifier else modifier.size(size).wrapContentSize(unbounded = true)
    val contentModifier = if (clip) {
        modifier.aspectRatio(composition.getAspectRatio())
    } else {
        modifier.size(size)
    }

    Box(
        modifier = sizeModifier,
        contentAlignment = Alignment.Center
    ) {
        LottieAnimation(
            composition = composition,
            progress = { lottieAnimationState.progress },
            modifier = contentModifier,
            maintainOriginalImageBounds = true,
        )

        // This runs whenever playback starts or stops. Only a stop at the end of the segment
        // advances the marker (the state counts as at its end before a composition has been played
        // too), and only when the current marker's configuration asks to resume with the next one
        // (read when it runs: the state's marker may have moved on since it was launched).
        LaunchedEffect(lottieAnimationState.isPlaying) {
            // The composition check keeps an unloaded composition, whose state already counts as
            // at its end, from advancing the marker.
            if (!lottieAnimationState.isPlaying && lottieAnimationState.isAtEnd && lottieAnimationState.composition != null) {
                if (animationConfiguration.configurations[animationMarker]?.resumeAnimationWithNextMarker == true) {
                    animationMarker = findNextMarker(animationConfiguration, animationMarker)
                }
            }
        }

        // Reports the iteration count to the configuration captured in this composition, including
        // the value present when the effect first starts.
        LaunchedEffect(lottieAnimationState.iteration) {
            animationMarkerConfiguration
                ?.onIteration
                ?.invoke(lottieAnimationState.iteration)
        }
    }
}

@Composable
public fun AvmLottieAnimation(
    modifier: Modifier = Modifier,
    resId: Int,
    size: Dp = 32.dp,
    clip: Boolean = false,
    speed: Float = 1f,
    iterations: Int = LottieConstants.IterateForever
) {
    // Wraps speed and iterations into a single configuration keyed by null, matching the null
    // marker that the default selection rule yields. With no marker positions, no dynamic assets
    // are loaded.
    AvmLottieAnimation(
        modifier = modifier,
        resId = resId,
        size = size,
        clip = clip,
        currentState = null,
        animationConfiguration = object : AnimationMarkerSource {
            override val iterationCount: Int = resId

            override val configurations: Map<Marker?, AnimationMarkerConfiguration> =
                mapOf(
                    null to
                            AnimationMarkerConfiguration(
                                iterations,
                                false,
                                speed
                            )
                )
            override val markerPositions: Map<String, Int>? = null
        }
    )
}

/**
 * Width divided by height of the composition bounds, such as 200 by 100 giving 2.0. A null
 * composition, null bounds or a zero side gives 1.
 */
public fun LottieComposition?.getAspectRatio(): Float =
    if (this != null) {
        val width = bounds?.width() ?: 0
        val height = bounds?.height() ?: 0
        if (height > 0 && width > 0) width.toFloat() / height else 1f
    } else {
        1f
    }

/**
 * Looks up dynamic assets and decodes them
 */
private fun decodeDynamicAssets(context: Context, dynamicAssets: Map<String, Int>?): Map<String, Bitmap> {
    val assets = mutableMapOf<String, Bitmap>()
    dynamicAssets?.forEach { entry ->
        loadBitmap(context, entry.value)?.let { bitmap ->
            assets[entry.key] = bitmap
        }
    }
    return assets
}

/**
 * Selects all assets from the composition which are named in the dynamicAssets
 */
private fun selectCompositionAssets(
    composition: LottieComposition?,
    assetNames: Set<String>?
): List<LottieImageAsset> = buildList {
    // Names the composition has no image for are skipped.
    if (composition != null) {
        assetNames?.forEach { name ->
            composition
                .images
                .get(name)?.let { image -> this@buildList.add(image) }
        }
    }
}

/**
 * An infinite configuration loops forever; otherwise its iteration count is used, or a single run
 * when there is no configuration.
 */
private fun getIterations(animationMarkerConfiguration: AnimationMarkerConfiguration?): Int =
    if (animationMarkerConfiguration?.isInfinite == true) {
        LottieConstants.IterateForever
    } else {
        animationMarkerConfiguration?.iterations ?: 1
    }

private fun findNextMarker(
    animationConfiguration: AnimationMarkerSource,
    currentAnimationMarker: Marker?
): Marker? {
    // Order follows the iteration order of the configurations' keys. A marker that is not a key
    // gives -1, so the first key is chosen, and for the last key elementAt throws.
    val index = animationConfiguration
        .configurations
        .keys
        .indexOf(currentAnimationMarker)

    return animationConfiguration
        .configurations
        .keys
        .elementAt(index + 1)
}

/**
 * Normal speed when no configuration matches the marker.
 */
private fun getMarkerSpeed(animationMarkerConfiguration: AnimationMarkerConfiguration?): Float = animationMarkerConfiguration?.speed ?: 1f

private fun loadBitmap(context: Context, resource: Int): Bitmap? =
    AppCompatResources.getDrawable(context, resource)?.toBitmap()

/**
 * Plays the animation [animationRes] (by default the one that [config] names) at the marker that
 * [toMarker] picks for the current [state]; when the state changes, the animation moves on to the
 * state's marker.
 */
@Composable
public fun <S, M : Marker> AvmStatefulLottieAnimation(
    modifier: Modifier = Modifier,
    config: AnimationMarkerSource,
    animationRes: Int = config.iterationCount,
    size: Dp = 32.dp,
    clip: Boolean = false,
    state: S,
    toMarker: (S) -> M?,
) {
    // The rule ignores its argument and maps the captured state, so the marker follows each new
    // state passed in.
    AvmLottieAnimation(
        modifier = modifier,
        resId = animationRes,
        size = size,
        clip = clip,
        currentState = state,
        animationConfiguration = config,
        selectionRule = { toMarker(state) },
    )
}

/** Plays the animation [resource] in a loop, at [size]. */
@Composable
public fun AvmLottieAnimationResource(
    resource: Int,
    modifier: Modifier = Modifier,
    size: Dp = 32.dp,
) {
    // Relies on the defaults of the speed and iterations overload, so it plays at speed 1 and
    // repeats forever.
    AvmLottieAnimation(modifier = modifier, resId = resource, size = size)
}
