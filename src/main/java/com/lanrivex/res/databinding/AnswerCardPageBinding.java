/*
 * Finds the answer-card views in an already inflated hierarchy and hands them to
 * AnswerCardBinding. The public constructor calls mapBindings with a 17-slot array, using
 * sViewsWithIds to put each id-bearing view at its index. The private constructor then casts those
 * slots into the superclass's argument order. There are no variables or observed fields, so the
 * rebind cycle only changes mDirtyFlags: invalidateAll sets it and schedules a rebind, and
 * executeBindings clears it.
 */
package com.lanrivex.res.databinding;

/**__Superclass:__ {@link AnswerCardBinding}
 **/
public class AnswerCardPageBinding extends AnswerCardBinding {

    /**
     * Null because the layout has no included sub-layouts for mapBindings to resolve.
     */
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Indices run from 1 to 16. Slot 0 is absent from the table because it is kept for the
        // root view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.answerCardFooter, 1);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.answerCardTabs, 2);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.answerCardBlank, 3);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.answerCardTitle, 4);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.answerCardSubtitle, 5);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.answerCardImage, 6);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.answerCardRecycler, 7);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.answerCardClose, 8);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.answerCardIcon, 9);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.answerCardContent, 10);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.answerCardCount, 11);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.answerCardTrueFalse, 12);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.answerCardScroll, 13);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.answerCardPrompt, 14);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.answerCardStatus, 15);
        sViewsWithIds.put(com.lanrivex.res.ResourceIds.answerCardBlanks, 16);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout mBoundView0;

    /**
     * Starts at -1, so hasPendingBindings reports true even before invalidateAll runs. Any
     * non-zero value means a rebind is still outstanding.
     */
    private long mDirtyFlags = -1;


    public AnswerCardPageBinding(androidx.databinding.DataBindingComponent component, android.view.View root) {
        // The array size of 17 is slot 0 plus the sixteen ids in the table. If a layout lacks one
        // of these ids, its slot stays null and that null is passed through to the matching field.
        this(component, root, mapBindings(component, root, 17, sIncludes, sViewsWithIds)
                );
    }


    /**
     * Slot order differs from field order. For example, slot 9 (answerCardIcon) becomes addOption
     * and slot 1 (answerCardFooter) becomes trueOrFalseLayout, so the id table and this argument
     * list must be changed together.
     */
    private AnswerCardPageBinding(androidx.databinding.DataBindingComponent component, android.view.View root, Object[] bindings) {
        super(component, root, 0
            , (android.widget.ImageView) bindings[9]
            , (com.zalroren.common.view.whiteboard.AnswerCardFillBlanksLayout) bindings[16]
            , (android.widget.ImageView) bindings[6]
            , (com.google.android.material.tabs.TabLayout) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ScrollView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (com.zalroren.common.view.whiteboard.AnswerCardTrueFalseLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            );
        this.mBoundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's tag after mapping has read it. setRootTag then stores this binding on
        // the root so DataBindingUtil.getBinding can find it.
        this.mBoundView0.setTag(null);
        setRootTag(root);
        // Runs after all fields are set, so the rebind it schedules sees a complete binding.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flag under the same lock that invalidateAll and executeBindings use to
            // write it.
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
        // Only resets the flag, because no variable exists whose value could be pushed into the
        // views.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Returns true for any id and stores nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Because localFieldCount is 0, no observable is ever registered, so this reports no
        // change.
        return false;
    }
}
