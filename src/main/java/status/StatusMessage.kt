package status

/**
 * What a status view shows as its picture: an image from [imageUrl] (cropped to a circle when
 * [circleCrop]) and/or the drawable [icon] (-1 for none).
 */
class StatusMessage {
    var imageUrl: String? = null
    var circleCrop: Boolean = false
    var icon: Int? = null
}
