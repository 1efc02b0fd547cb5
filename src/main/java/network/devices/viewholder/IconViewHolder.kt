/*
 * View holder with the fixed view type 1 that binds an ActionPanel and restyles its row with a
 * detail background, an add icon and a tint.
 */
package network.devices.viewholder

import android.content.res.ColorStateList
import androidx.core.content.ContextCompat
import app.databinding.ListItemBinding
import app.nas.browser.ActionPanel
import app.nas.browser.ObservableModel

class IconViewHolder(private val binding: ListItemBinding) :
    BaseViewHolder(binding.root, viewType = 1) {

    /**
     * The styling is applied again on every bind, so a recycled row ends up with these values
     * whatever it showed before.
     */
    override fun bind(viewModel: ObservableModel) {
        super.bind(viewModel)
        binding.setViewModel(viewModel as ActionPanel)
        // Colors are resolved through the root view's context, so they follow that context's theme
        // and configuration.
        val backgroundColor = ContextCompat.getColor(
            root2.context,
            R.color.globalBackgroundDetail
        )
        binding.container.setBackgroundColor(backgroundColor)
        binding.iconView.setImageResource(R.drawable.tset_context_menu_16_ic_add_small)

        val tintColor = ContextCompat.getColor(
            root2.context,
            R.color.circleMenuTapTarget
        )
        binding.iconView.imageTintList = ColorStateList.valueOf(tintColor)
    }
}
