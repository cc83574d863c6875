/*
 * Base adapter for a list with a single layout, bound through data binding. Subclasses supply the
 * list through getItems, the layout through getLayoutId and the binding through bindItem.
 * onCreateViewHolder inflates the layout into a BindingViewHolder. onBindViewHolder attaches the
 * row click listener and then hands the item to bindItem.
 */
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
     * This can be set only through setOnItemClickListener, which subclasses may override. It
     * receives the item and its adapter position.
     */
    var clickListener: ((T, Int) -> Unit)? = null
        private set

    open fun setOnItemClickListener(listener: ((T, Int) -> Unit)?) {
        clickListener = listener
    }

    class BindingViewHolder<DB : ViewDataBinding>(val binding: DB) : RecyclerView.ViewHolder(binding.root)

    abstract fun getItems(): List<T>

    override fun getItemCount(): Int {
        /**
         * getItems is read on every call, so the count follows whatever list it currently returns.
         */
        return getItems().size
    }

    abstract fun bindItem(binding: DB, item: T, position: Int)

    @LayoutRes
    abstract fun getLayoutId(): Int

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<DB> {
        val binding = DataBindingUtil.inflate<DB>(LayoutInflater.from(parent.context), getLayoutId(), parent, false)
        return BindingViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BindingViewHolder<DB>, position: Int) {
        // The listener reads the holder's current adapter position at click time, so it follows
        // the item if it has moved since.
        holder.binding.root.setOnSingleClickListener {
            val currentPosition = holder.adapterPosition
            if (currentPosition == RecyclerView.NO_POSITION) return@setOnSingleClickListener
            clickListener?.invoke(getItems()[currentPosition], currentPosition)
        }
        // A null entry skips bindItem, but the click listener set above stays on the row.
        if (getItems()[position] == null) {
            return
        }
        bindItem(holder.binding, getItems()[position], position)
    }

}
