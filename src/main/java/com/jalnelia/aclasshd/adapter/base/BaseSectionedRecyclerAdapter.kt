/*
 * Base adapter that keeps section headers and their child rows in one flat items list of Any. A
 * subclass fills items and positions and overrides getItemViewType, because RecyclerView's default
 * type of 0 equals TYPE_HEADER. onCreateViewHolder picks the header or child layout from the view
 * type. onBindViewHolder casts the stored item to Parent or Child and passes it to the matching
 * abstract bind method.
 */
package com.jalnelia.aclasshd.adapter.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.velnovio.framework.ktx.setOnSingleClickListener

abstract class BaseSectionedRecyclerAdapter<Child, Parent, DBChild : ViewDataBinding, DBParent : ViewDataBinding> :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This is private, and a child-row tap invokes it only when it is set.
     */
    private var childClickListener: ((Child, IntArray) -> Unit)? = null

    /**
     * Headers and children are kept in display order. The casts in onBindViewHolder are unchecked,
     * so the item at each index must match the view type reported for that index.
     */
    val items = ArrayList<Any>()
    /**
     * Maps each flat index to the index array the subclass records. The array is passed unchanged
     * to child click callbacks.
     */
    protected val positions = HashMap<Int, IntArray>()



    // view types for section headers and child rows
    companion object VIEW_TYPES {
        val TYPE_HEADER = 0
        val TYPE_CHILD = 1
        // The course grids (BaseQuickAdapter rows) give the whole row only to a header view;
        // course rows take one cell each.
        val headerType get() = BaseQuickAdapter.HEADER_VIEW
        val headerViewType get() = TYPE_HEADER
        val childViewType get() = TYPE_CHILD
    }

    class HeaderViewHolder<DBParent : ViewDataBinding>(val binding: DBParent) :
        RecyclerView.ViewHolder(binding.root)

    class ChildViewHolder<DBChild : ViewDataBinding>(val binding: DBChild) :
        RecyclerView.ViewHolder(binding.root)

    @get:LayoutRes
    abstract val headerLayoutRes: Int

    @get:LayoutRes
    abstract val childLayoutRes: Int
    abstract fun bindHeaderView(binding: DBParent, item: Parent, position: Int)
    abstract fun bindChildView(binding: DBChild, item: Child, position: Int)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeaderViewHolder<*>) {
           val dataItem = items[position]
            // The item is read at the bound position, and the same position is passed to the
            // subclass.
            bindHeaderView(holder.binding as DBParent, dataItem as Parent, position)

        } else if (holder is ChildViewHolder<*>) {
            holder.binding.root.setOnSingleClickListener {
                // adapterPosition is read at tap time. The range check drops NO_POSITION (-1) and
                // any index past the end of items.
                if (holder.adapterPosition in items.indices) {
                    childClickListener?.invoke(
                        items[holder.adapterPosition] as Child,
                        positions[holder.adapterPosition] ?: intArrayOf()
                    )
                }
            }
            bindChildView(holder.binding as DBChild, items[position] as Child, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every view type other than TYPE_HEADER, including unknown ones, inflates the child
        // layout.
        return if (viewType == TYPE_HEADER) {
            val headerBinding = DataBindingUtil.inflate<DBParent>(LayoutInflater.from(parent.context), headerLayoutRes, parent, false)
            HeaderViewHolder(headerBinding)
        } else {
            val childBinding = DataBindingUtil.inflate<DBChild>(LayoutInflater.from(parent.context), childLayoutRes, parent, false)
            ChildViewHolder(childBinding)
        }
    }

    /**
     * The count includes headers and children together.
     */
    override fun getItemCount(): Int = items.size
}
