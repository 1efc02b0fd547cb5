/*
 * A drawer entry made of an icon, a label and a notification indicator from DrawerMenuItemBinding,
 * inflated into this LinearLayout. Both constructors inflate the binding, set full-width,
 * wrap-height params, vertical centering and clickability, and set isSelectable to true. Only the
 * attribute constructor also reads the label, icon and indicator visibility from XML. Enabled and
 * selected state are copied onto the icon and label, so their state-based drawables and colors
 * follow the item.
 */
package de.zalriza.android.one.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import databinding.DrawerMenuItemBinding
import resources.StyleableResources

class DrawerMenuItem : LinearLayout {
    /**
     * Both constructors set this to true.
     */
    var isSelectable: Boolean = false

    private val binding: DrawerMenuItemBinding

    constructor(context: Context) : super(context) {
        isSelectable = true
        binding = DrawerMenuItemBinding.inflate(LayoutInflater.from(context), this, true)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        isSelectable = true
        binding = DrawerMenuItemBinding.inflate(LayoutInflater.from(context), this, true)
        applyAttributes(attrs)
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        gravity = Gravity.CENTER_VERTICAL
        isClickable = true
    }

    fun setIcon(icon: Int) {
        binding.menuItemIcon.setImageResource(icon)
    }

    fun setText(text: String?) {
        binding.menuItemText.text = text
    }

    /**
     * Calls super first, then copies the flag to both children, so after each call the icon and
     * label match the item's enabled state.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.menuItemText.isEnabled = enabled
        binding.menuItemIcon.isEnabled = enabled
    }

    /**
     * Same pattern as setEnabled: the children take the item's selected state after each call.
     */
    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        binding.menuItemText.isSelected = selected
        binding.menuItemIcon.isSelected = selected
    }

    /**
     * A missing text attribute gives null. A missing icon gives resource id 0, which leaves the
     * icon without an image. The indicator is visible only when the marker attribute is true;
     * otherwise it is GONE and takes no space. recycle comes after all reads.
     */
    private fun applyAttributes(attrs: AttributeSet) {
        val attributesFromLayout = context.obtainStyledAttributes(
            attrs,
            StyleableResources.de_zalriza_android_one_views_DrawerMenuItem, 0, 0
        )
        binding.menuItemText.text =
            attributesFromLayout.getString(StyleableResources.de_zalriza_android_one_views_DrawerMenuItem_drawerMenuItemText)
        binding.menuItemIcon.setImageResource(
            attributesFromLayout.getResourceId(
                StyleableResources.de_zalriza_android_one_views_DrawerMenuItem_drawerMenuItemIcon,
                0
            )
        )
        val showNotificationMarker = attributesFromLayout.getBoolean(
            StyleableResources.de_zalriza_android_one_views_DrawerMenuItem_drawerMenuItemShouldShowNotificationMarker,
            false
        )
        binding.drawerMenuItemNotificationIndicator.visibility =
            if (showNotificationMarker) VISIBLE else GONE
        attributesFromLayout.recycle()
    }
}
