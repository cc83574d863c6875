/*
 * Binds a tabbed pager layout whose root is a LinearLayout and passes its icon, tabs, title
 * container and ViewPager2 to TabPagerBinding4. mapBindings fills a 5-slot array from four ids
 * plus the root. The private constructor forwards the slots, tags the root and schedules a first
 * rebind. Rebinding only resets mDirtyFlags, since no variables exist.
 */
package com.lanrivex.res.databinding;

/**__Superclass:__ {@link TabPagerBinding4}
 **/
public class TabPagerFirstBinding extends TabPagerBinding4 {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Same ids and slots as TabPagerSecondBinding, with the container in 1, tabs in 2, icon in
        // 3, pager in 4, and the root in slot 0.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.tabPagerContainer, 1);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.tabPagerTabs, 2);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.tabPagerIcon, 3);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.tabPagerViewPager, 4);
    }

    private final android.widget.LinearLayout mBoundView0;

    private long mDirtyFlags = -1;


    public TabPagerFirstBinding(androidx.databinding.DataBindingComponent component, android.view.View root) {
        // 5 is the root plus four ids; a missing id yields a null field.
        this(component, root, mapBindings(component, root, 5, sIncludes, sViewsWithIds)
                );
    }


    private TabPagerFirstBinding(androidx.databinding.DataBindingComponent component, android.view.View root, Object[] bindings) {
        // Slots go over in the order 3, 2, 1, 4 to match the superclass's order of icon, tabs,
        // container, pager.
        super(component, root, 0
            , (android.widget.ImageView) bindings[3]
            , (com.google.android.material.tabs.TabLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (androidx.viewpager2.widget.ViewPager2) bindings[4]
            );
        this.mBoundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the mapping tag, then stores this binding on the root.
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
                // Any non-zero value means a rebind is pending until executeBindings resets it to
                // 0.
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
        // Accepts any id and ignores the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
