/*
 * Shows a preference row as a Compose LinkItem and, when the row is clicked, opens its url with an
 * ACTION_VIEW intent in the BROWSABLE category. The url, icon, color, bold flag and link text come
 * from the LinkPreference styled attributes at construction, and each appearance setter stores its
 * value and then calls U(). Binding passes the current values to LinkItem, whose click performs a
 * click on the row's item view. openLink reports its outcome through the optional callbacks, and
 * subclasses override url and openLink to supply the address when the link opens.
 */
package de.zalriza.android.adc.preferences.screen

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import androidx.compose.ui.platform.ComposeView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import components.LinkItem
import preferences.R
import theme.AppTheme
import util.resolveColor

open class LinkPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    Preference(context, attrs) {
    /**
     * Null unless the url attribute is set or a subclass assigns it; openLink reads it again on
     * every call.
     */
    protected open var url: String? = null
    var onSuccess: (() -> Unit)? = null
    var onNotFound: (() -> Unit)? = null
    var onError: ((Throwable) -> Unit)? = null
    var iconResId = 0
        set(iconResId) {
            field = iconResId
            U()
        }
    // When false, the link intent is restricted to this app's package
    private var allowExternal = true
    var color: Int = resolveColor(context, R.color.link_default)
        set(color) {
            field = color
            U()
        }
    var isBold: Boolean = false
        set(bold) {
            field = bold
            U()
        }
    var linkText: String = ""
        set(linkText) {
            field = linkText
            U()
        }

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.LinkPreference, 0, 0)

        url = a.getString(R.styleable.LinkPreference_url)
        allowExternal = a.getBoolean(R.styleable.LinkPreference_allow_external, true)
        iconResId = a.getResourceId(R.styleable.LinkPreference_iconResId, 0)
        // The color initializer has already run, so a missing linkColor attribute keeps the
        // resolved link_default color.
        color = a.getColor(R.styleable.LinkPreference_linkColor, color)
        isBold = a.getBoolean(R.styleable.LinkPreference_bold, false)
        val text = a.getString(R.styleable.LinkPreference_textLink)
        linkText = text ?: ""

        // Every attribute read must come before recycle, because the TypedArray cannot be used
        // after it.
        a.recycle()
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val composeView = holder.itemView.findViewById<ComposeView>(R.id.preference_composable)
            ?: throw IllegalArgumentException("LinkPreference requires a layout with a ComposeView (id: preference_composable)")
        composeView.setContent {
            AppTheme {
                // A null title or summary is shown as an empty string.
                val title = M()?.toString() ?: ""
                val summary = K()?.toString() ?: ""
                LinkItem(
                    title = title,
                    summary = summary,
                    iconRes = iconResId,
                    linkColor = color,
                    isBold = isBold,
                    linkText = linkText,
                    onClick = { performLinkClick(holder) }
                )
            }
        }
    }

    override fun onClick() {
        openLink()
    }

    protected open fun openLink() {
        try {
            val intent =
                Intent(Intent.ACTION_VIEW, this.url?.let { Uri.parse(it) })
                    .addCategory(Intent.CATEGORY_BROWSABLE)
            if (!allowExternal) {
                intent.setPackage(context.packageName)
            }
            context.startActivity(intent)
            val cb = onSuccess
            if (cb != null) {
                cb()
            }
        } catch (e: ActivityNotFoundException) {
            val cb = onNotFound
            if (cb != null) {
                cb()
            }
        } catch (e: Exception) {
            val cb = onError
            cb?.invoke(e)
        }
    }

    fun performLinkClick(holder: PreferenceViewHolder) {
        holder.itemView.performClick()
    }
}
