/*
 * Binds a layout whose root is a RelativeLayout containing three plain views and two text views,
 * and passes them to LayoutItemAnswerCardResultGraphBinding. mapBindings fills a 6-slot array from
 * the id table, the private constructor passes the slots to the superclass, and it then tags the
 * root and schedules a first rebind. Rebinding only clears mDirtyFlags because the binding has no
 * variables.
 */
package com.lanrivex.res.databinding;

/**__Superclass:__ {@link LayoutItemAnswerCardResultGraphBinding}
 **/
public class DividerTextPageBinding extends LayoutItemAnswerCardResultGraphBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Ids map to slots 1 to 5; slot 0 holds the root RelativeLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.dividerTextSubtitle, 1);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.dividerTextTop, 2);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.dividerTextBottom, 3);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.dividerTextMiddle, 4);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.dividerTextTitle, 5);
    }

    private final android.widget.RelativeLayout mBoundView0;

    private long mDirtyFlags = -1;


    public DividerTextPageBinding(androidx.databinding.DataBindingComponent component, android.view.View root) {
        // 6 is slot 0 plus the five mapped ids. A missing id leaves a null slot, which is passed
        // on to the superclass.
        this(component, root, mapBindings(component, root, 6, sIncludes, sViewsWithIds)
                );
    }


    private DividerTextPageBinding(androidx.databinding.DataBindingComponent component, android.view.View root, Object[] bindings) {
        // Slots go to the superclass in the order 2, 4, 3, 5, 1, which is top, middle and bottom
        // view, then title and subtitle.
        super(component, root, 0
            , (android.view.View) bindings[2]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        this.mBoundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag that mapping read, then stores this binding on the root for later lookup.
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
                // Any non-zero value marks a pending rebind; requestRebind schedules
                // executeBindings, which sets it back to 0.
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
        // Accepts any id without keeping the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
