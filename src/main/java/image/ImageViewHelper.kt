/*
 * Loads a timeline item's image into the group's first child ImageView with Glide, from a label
 * URL, an icon resource, or both.
 */
package image

import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import app.timeline.viewholder.ItemIconConfig

fun bindImage(viewGroup: ViewGroup, imageConfig: ItemIconConfig?){

    // Assumes the first child is an ImageView; otherwise the cast throws.
    val imageView = viewGroup.getChildAt(0) as ImageView
    // reset for reuse
    imageView.setImageDrawable(null)

    imageConfig?.let { config ->
        config.label?.let {
            loadUrl(imageView, it, config.flagged)
        }
        // An iconRes of -1 means no icon. If a label is also set, both loads target the same view,
        // and the icon is issued last.
        config.iconRes?.takeIf { it != -1 }?.let {
            loadIcon(imageView, it)
        }
    }
}

fun loadIcon(imageView: ImageView, iconResource: Int){
    Glide.with(imageView.context)
        .load(iconResource)
        .into(imageView)
}
private fun loadUrl(imageView: ImageView, imageUrl: String, circleCrop: Boolean){
    val  requestBuilder = Glide.with(imageView.context).load(imageUrl)
    // Circle cropping follows the item's flagged value passed in by bindImage.
    if(circleCrop){
        val requestOptions = RequestOptions.circleCropTransform()
        requestBuilder.apply(requestOptions)
    }
    requestBuilder.into(imageView)
}
