/*
 * Fills the two text views of the pre-list item from a TolmProveBean's cnText and enText. The
 * rating bar is only located by id and is never written here. setTolmProve and invalidateAll set
 * bit 0x1 or 0x2 and request a rebind. executeBindings drains the mask under the lock and writes
 * both texts whenever either bit was set.
 */
package com.minobex.readingjourney.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.minobex.readingjourney.R;

public class PreListItemBindingImpl extends PreListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // ratingView has no expression, so it is found by id and placed in slot 3.
        sViewsWithIds.put(R.id.ratingView, 3);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public PreListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root, enText at 1, cnText at 2 and ratingView at 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private PreListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indices must follow the superclass parameter order (ratingView, cnText, enText);
        // swapping 1 and 2 would put each text in the other view.
        super(bindingComponent, root, 0
            , (android.widget.RatingBar) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Clears the binding tags on the two tagged views; ratingView has none.
        this.cnText.setTag(null);
        this.enText.setTag(null);
        setRootTag(root);
        // Queues a first pass that fills the texts even with no bean set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The mask is assigned rather than ORed, leaving only the full-refresh bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any unprocessed bit, from a setter or invalidateAll, reports pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only this id is handled; other ids return false and change nothing.
        if (7 == variableId) {
            setTolmProve((com.minobex.readingjourney.model.bean.TolmProveBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTolmProve(@Nullable com.minobex.readingjourney.model.bean.TolmProveBean tolmProve) {
        // Stored before the dirty bit so the pass that sees 0x1 reads this bean.
        this.tolmProve = tolmProve;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Fires the property-change callback for this id before the rebind is queued.
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing inside the bean is observed; edits to it appear only after another setTolmProve
        // or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Copy-and-clear under the lock keeps bits that a concurrent setter adds for the
            // following pass.
            mDirtyFlags = 0;
        }
        java.lang.String tolmProveCnText = null;
        java.lang.String tolmProveEnText = null;
        com.minobex.readingjourney.model.bean.TolmProveBean tolmProve = this.tolmProve;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null bean both strings stay null, and both views receive null text.
                if (tolmProve != null) {
                    // read tolmProve.cnText
                    tolmProveCnText = tolmProve.getCnText();
                    // read tolmProve.enText
                    tolmProveEnText = tolmProve.getEnText();
                }
        }

        // Both texts are rewritten together, even if only one of them changed in the bean.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.cnText, tolmProveCnText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.enText, tolmProveEnText);
        }
    }
    // dirty flag: 0x1 tolmProve changed, 0x2 full invalidation
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
