/*
 * Wraps a data binding for RecyclerView, using its root view as the item view.
 */
package app.logs

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

class BindingViewHolder<out T : ViewDataBinding?>(val binding: T) : RecyclerView.ViewHolder(binding!!.root)
