package com.jalnelia.aclasshd.adapter.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.velnovio.framework.ktx.setOnSingleClickListener

abstract class BaseRecyclerAdapter<T, DB : ViewDataBinding> : RecyclerView.Adapter<BaseRecyclerAdapter.BindingViewHolder<DB>>() {

    /**
     * The setter is private, so setOnItemClickListener is the only way to change the listener.
     */
    var clickListener: ((T, Int) -> Unit)? = null
        private set

    open fun setOnItemClickListener(listener: ((T, Int) -> Unit)?) {
        clickListener = listener
    }

    class BindingViewHolder<DB : ViewDataBinding>(val binding: DB) : RecyclerView.ViewHolder(binding.root)

    abstract val items: List<T>

    override fun getItemCount(): Int {
        return items.size
    }

    abstract fun bindItem(binding: DB, item: T, position: Int)

    @get:LayoutRes
    abstract val layoutId: Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<DB> {
        val binding = DataBindingUtil.inflate<DB>(LayoutInflater.from(parent.context), layoutId, parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<DB>, position: Int) {
        // The listener captures the bind-time position, so it reads that index even if the item
        // has moved since.
        holder.binding.root.setOnSingleClickListener {
            clickListener?.invoke(items[position], position)
        }
        // Null items get a click listener but no binding, so the view keeps whatever a recycled
        // holder last showed.
        if (items[position] == null) {
            return
        }
        bindItem(holder.binding, items[position], position)
    }

}
