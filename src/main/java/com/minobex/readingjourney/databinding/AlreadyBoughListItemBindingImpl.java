/*
 * Fills the already_bough_list_item views from a ProductBean: the two cover URLs go to the two
 * image views through bindImage and the product name goes to stateText. setProduct and
 * invalidateAll set bits in mDirtyFlags and request a rebind, and executeBindings later takes and
 * clears those bits under the object lock, writing the views only when a bit in 0x3 is set. The
 * constructor locates the views, clears their tags and invalidates everything, so the first pass
 * writes the views even before any product is set.
 */
package com.minobex.readingjourney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.minobex.readingjourney.R;
import com.minobex.readingjourney.model.bean.ProductBean;

public class AlreadyBoughListItemBindingImpl extends AlreadyBoughListItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Views with these ids are found by id and land at array indices 4 to 7; indices 1 to 3
        // are found by tag and index 0 is the root.
        sViewsWithIds.put(R.id.cl_progress, 4);
        sViewsWithIds.put(R.id.tvBoughState, 5);
        sViewsWithIds.put(R.id.tvAlreadyStudy, 6);
        sViewsWithIds.put(R.id.tvGoStudy, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRoot;

    public AlreadyBoughListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings returns an array of 8 slots, one per view index used by the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private AlreadyBoughListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observable fields, which matches onFieldChange returning false. The slot order
        // differs from the argument order: titleText takes slot 6, codeText slot 4 and stateText
        // slot 3.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags on the views that were located by tag, so the row's views carry no
        // leftover binding tags.
        this.coverImage.setTag(null);
        this.thumbnailImage.setTag(null);
        this.mRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.stateText.setTag(null);
        // Stores this binding on the root view so bind can find it later, then schedules a full
        // first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the starting all-ones value with just the invalidate bit; a product bit
                // set afterwards is OR'd on top.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the starting all-ones value, means executeBindings still has
            // work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 5 is handled; any other id returns false so the caller learns this
        // layout has no such variable.
        if (5 == variableId) {
            setProduct((ProductBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setProduct(@Nullable ProductBean Product) {
        this.product = Product;
        synchronized(this) {
            // Worked example: after the constructor leaves 0x2, this makes 0x3; the next
            // executeBindings copies 0x3, zeroes the field and sees 0x3 & 0x3 != 0, so it rewrites
            // the views.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 5 that setVariable accepts, then schedules the rebind.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing in one locked step means a setProduct arriving during the view
        // updates sets a fresh bit that the next pass picks up.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.minobex.readingjourney.model.bean.ProductBean product = this.product;
        java.lang.String productCoverThumbnailUrl1 = null;
        java.lang.String productCoverThumbnailUrl = null;
        java.lang.String productName = null;

        // Both bits lead to the same work, so any change reloads all three product values; a null
        // product leaves all three strings null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (product != null) {
                    // read product.coverThumbnailUrl1
                    productCoverThumbnailUrl1 = product.getCoverThumbnailUrl1();
                    // read product.coverThumbnailUrl
                    productCoverThumbnailUrl = product.getCoverThumbnailUrl();
                    // read product.name
                    productName = product.getName();
                }
        }
        // titleText, subtitleText, levelText and codeText are only located, never written in this
        // method.
        if ((dirtyFlags & 0x3L) != 0) {

            com.minobex.readingjourney.util.BindingAdaptersKt.bindImage(this.coverImage, productCoverThumbnailUrl1, (java.lang.Integer) null, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.Integer) null, (java.lang.Integer) null, (com.bumptech.glide.request.RequestListener) null);
            com.minobex.readingjourney.util.BindingAdaptersKt.bindImage(this.thumbnailImage, productCoverThumbnailUrl, (java.lang.Integer) null, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.Integer) null, (java.lang.Integer) null, (com.bumptech.glide.request.RequestListener) null);
            TextViewBindingAdapter.setText(this.stateText, productName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): product
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
