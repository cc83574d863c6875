// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served here): MultipleItemRvAdapter, an adapter whose rows
// are laid out and bound by item providers registered per view type.
package com.chad.library.adapter.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate = new ProviderDelegate();

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    /** Call from the subclass constructor, once the fields registerItemProvider() needs are set. */
    public void finishInitialize() {
        registerItemProvider();
    }

    public abstract void registerItemProvider();

    protected abstract int getViewType(T t);

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @SuppressWarnings("unchecked")
    private BaseItemProvider<T, V> provider(int viewType) {
        BaseItemProvider<T, V> provider = mProviderDelegate.getItemProviders().get(viewType);
        if (provider == null) {
            throw new IllegalStateException("no item provider registered for view type " + viewType);
        }
        provider.mContext = mContext;
        provider.mData = mData;
        return provider;
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, provider(viewType).layout());
    }

    @Override
    protected void convert(V helper, T item) {
        int position = helper.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            position = helper.getLayoutPosition();
        }
        position -= getHeaderLayoutCount();
        provider(helper.getItemViewType()).convert(helper, item, position);
    }

    /**
     * Here the choice between the adapter's listener and the provider's onClick / onLongClick is
     * made at click time, with the holder's current data position. The library instead attaches
     * the provider's handlers while binding, with the item and position of that bind, and only
     * when the adapter has no listener of that kind.
     */
    @Override
    protected void bindViewClickListener(final V holder) {
        View view = holder.itemView;
        view.setOnClickListener(v -> {
            int position = dataPosition(holder);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (getOnItemClickListener() != null) {
                setOnItemClick(v, position);
            } else {
                provider(holder.getItemViewType()).onClick(holder, mData.get(position), position);
            }
        });
        view.setOnLongClickListener(v -> {
            int position = dataPosition(holder);
            if (position == RecyclerView.NO_POSITION) {
                return false;
            }
            if (getOnItemLongClickListener() != null) {
                return setOnItemLongClick(v, position);
            }
            return provider(holder.getItemViewType()).onLongClick(holder, mData.get(position), position);
        });
    }
}
