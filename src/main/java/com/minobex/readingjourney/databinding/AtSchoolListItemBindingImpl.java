/*
 * Keeps an at_school_list_item row in step with one BookContentBean through a two-bit dirty mask.
 * setBookContent sets bit 0x1, invalidateAll sets 0x2, and both request a rebind. executeBindings
 * copies and clears the mask under the object lock, and when a bit in 0x3 is set it reads the
 * bean's fields and writes them to the views. The constructor ends by invalidating, so the first
 * pass runs before any bean is assigned.
 */
package com.minobex.readingjourney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.minobex.readingjourney.R;
import com.minobex.readingjourney.model.bean.BookContentBean;

/**
 * Binds a BookContentBean: cover URL, ename and levelDesc go into the views, and the inverse of
 * the free flag goes to thumbnailImage through bindVisibleUnless.
 */
public class AtSchoolListItemBindingImpl extends AtSchoolListItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only these two views are found by id, at indices 5 and 6; indices 1 to 4 are found by
        // tag and 0 is the root, so 7 slots are needed.
        sViewsWithIds.put(R.id.tvLastStudy, 5);
        sViewsWithIds.put(R.id.tvStudyTime, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRoot;

    public AtSchoolListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 matches the highest index 6 plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private AtSchoolListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // thumbnailImage comes from slot 4; levelText and studyTimeText come from the id-found
        // slots 5 and 6.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // Tags are cleared on the root and the four views located by tag.
        this.coverImage.setTag(null);
        this.thumbnailImage.setTag(null);
        this.mRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        // Stores this binding on the root so bind can return it, then schedules the first full
        // pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the starting all-ones value with just the invalidate bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the starting all-ones value, reports pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 5 is handled; other ids return false.
        if (5 == variableId) {
            setBookContent((BookContentBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBookContent(@Nullable BookContentBean BookContent) {
        this.bookContent = BookContent;
        synchronized(this) {
            // Worked example: 0x2 from the constructor OR 0x1 gives 0x3, which executeBindings
            // later reads and resets to 0.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 5 that setVariable checks, then schedules the rebind.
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
        // Copying and zeroing in one locked step keeps a bit set by a concurrent setBookContent
        // for the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.minobex.readingjourney.model.bean.BookContentBean bookContent = this.bookContent;
        java.lang.String bookContentLevelDesc = null;
        boolean bookContentFree = false;
        java.lang.String bookContentCoverThumbnailUrl = null;
        java.lang.String bookContentEname = null;
        // Computed after the null check on every dirty pass, so it is refreshed even when the bean
        // is null.
        boolean bookContentFreeNot = false;

        // Either bit reloads every value, so a single setBookContent refreshes all four view
        // updates below.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null bean, free stays false, so bindVisibleUnless receives true. For example,
                // free true gives false and free false gives true.
                if (bookContent != null) {
                    // read bookContent.levelDesc
                    bookContentLevelDesc = bookContent.getLevelDesc();
                    // read bookContent.ename
                    bookContentEname = bookContent.getEname();
                    // read bookContent.free
                    bookContentFree = bookContent.isFree();
                    // read bookContent.coverThumbnailUrl
                    bookContentCoverThumbnailUrl = bookContent.getCoverThumbnailUrl();
                }


                // read !bookContent.free
                bookContentFreeNot = !bookContentFree;
        }
        // levelText and studyTimeText are not written in this method.
        if ((dirtyFlags & 0x3L) != 0) {

            com.minobex.readingjourney.util.BindingAdaptersKt.bindImage(this.coverImage, bookContentCoverThumbnailUrl, (java.lang.Integer) null, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.Integer) null, (java.lang.Integer) null, (com.bumptech.glide.request.RequestListener) null);
            com.minobex.readingjourney.util.BindingAdaptersKt.bindVisibleUnless(this.thumbnailImage, bookContentFreeNot);
            TextViewBindingAdapter.setText(this.titleText, bookContentEname);
            TextViewBindingAdapter.setText(this.subtitleText, bookContentLevelDesc);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bookContent
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
