/*
 * Shows an optional StatusMessage in the first child ImageView of a view group using Glide. The
 * view is cleared first, then given an image URL, circle-cropped if the message asks for it, and
 * then an icon resource unless that resource is -1.
 */
package imageloading

import android.view.ViewGroup
import android.widget.ImageView
import status.StatusMessage
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

fun loadIcon(imageView: ImageView, iconResource: Int) {
  Glide.with(imageView.context)
    .load(iconResource)
    .into(imageView)
}

fun bindImageConfig(viewGroup: ViewGroup, imageConfig: StatusMessage?) {
  // The group's first child must be an ImageView, or this cast throws a ClassCastException.
  val imageView = viewGroup.getChildAt(0) as ImageView

  // Clearing first means a null config, or one with neither image, leaves the view empty instead
  // of showing the previous image.
  imageView.setImageDrawable(null)

  imageConfig?.let {
    it.imageUrl?.let { imageUrl ->
      loadImageUrl(imageView, imageUrl, it.circleCrop)
    }
    // When a message has both a URL and an icon, both loads target the same view, and the icon
    // request is issued second.
    it.icon?.let { iconResource ->
      if (iconResource != -1) {
        loadIcon(imageView, iconResource)
      }
    }
  }
}

fun loadImageUrl(imageView: ImageView, imageUrl: String, circleCrop: Boolean) {
  val requestBuilder = Glide.with(imageView.context).load(imageUrl)
  if (circleCrop) {
    requestBuilder.apply(RequestOptions.circleCropTransform())
  }
  requestBuilder.into(imageView)
}
