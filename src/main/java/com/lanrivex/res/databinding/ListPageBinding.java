/*
 * Binds a list layout whose root is a LinearLayout, and passes a header text, a label text, a
 * RecyclerView and a LinearLayout panel to RecyclerPanelBinding. mapBindings fills a 5-slot array,
 * the private constructor casts and forwards the slots, and then it tags the root and requests the
 * first rebind. There are no variables, so rebinding only resets mDirtyFlags.
 */
package com.lanrivex.res.databinding;

/**__Superclass:__ {@link RecyclerPanelBinding}
 **/
public class ListPageBinding extends RecyclerPanelBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 4 come from ids, with the root in slot 0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.listHeader, 1);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.listLabel, 2);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.listRecycler, 3);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.listPanel, 4);
    }

    private final android.widget.LinearLayout mBoundView0;

    private long mDirtyFlags = -1;


    public ListPageBinding(androidx.databinding.DataBindingComponent component, android.view.View root) {
        // 5 is the root plus four ids. An id absent from the layout leaves a null slot, which is
        // forwarded as is.
        this(component, root, mapBindings(component, root, 5, sIncludes, sViewsWithIds)
                );
    }


    private ListPageBinding(androidx.databinding.DataBindingComponent component, android.view.View root, Object[] bindings) {
        // Slots are forwarded in the order 1, 3, 4, 2: header, recycler, panel, then label.
        super(component, root, 0
            , (android.widget.TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[2]
            );
        this.mBoundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag read during mapping so setRootTag can store this binding on the root.
        this.mBoundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
