/*
 * Shows a BookContentBean in the already_study_list_item row: the cover URL goes to coverImage
 * through bindImage, ename to titleText and levelDesc to levelText. ratingView, answerNumberText,
 * studyTimeText and dubbingResultText are located but not written here. setBookContent and
 * invalidateAll set bits in mDirtyFlags and request a rebind; executeBindings takes and clears the
 * bits under the lock and writes the views when either bit in 0x3 is set. The constructor
 * invalidates everything, so the first pass runs even with no bean set.
 */
package com.minobex.readingjourney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.minobex.readingjourney.R;
import com.minobex.readingjourney.model.bean.BookContentBean;
import com.minobex.readingjourney.view.RatingView;

public class AlreadyStudyListItemBindingImpl extends AlreadyStudyListItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // These four views are found by id at indices 4 to 7, while indices 1 to 3 are found by
        // tag and 0 is the root.
        sViewsWithIds.put(R.id.tvAnswerNumber, 4);
        sViewsWithIds.put(R.id.tvStudyTime, 5);
        sViewsWithIds.put(R.id.tvDubbingResult, 6);
        sViewsWithIds.put(R.id.ratingView, 7);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRoot;

    public AlreadyStudyListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array has 8 slots to cover indices 0 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private AlreadyStudyListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from argument order: ratingView takes slot 7, titleText slot 2 and
        // levelText slot 3.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (RatingView) bindings[7]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the tags on the views located by tag; ratingView and the other id-found views
        // need no clearing.
        this.coverImage.setTag(null);
        this.mRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.titleText.setTag(null);
        this.levelText.setTag(null);
        // Records this binding on the root so bind can find it, then forces a first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones starting value with the single invalidate bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value, including the starting all-ones value, counts as pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 5 is accepted; other ids return false and leave the bean unchanged.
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
            // Worked example: 0x2 from the constructor OR 0x1 gives 0x3, and the next
            // executeBindings reads 0x3 and resets the field to 0.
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
        // Reading and clearing together under the lock keeps a concurrent setBookContent bit for
        // the following pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.minobex.readingjourney.model.bean.BookContentBean bookContent = this.bookContent;
        java.lang.String bookContentLevelDesc = null;
        java.lang.String bookContentCoverThumbnailUrl = null;
        java.lang.String bookContentEname = null;

        // Either bit reloads all three values; with a null bean they all stay null and the views
        // receive null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (bookContent != null) {
                    // read bookContent.levelDesc
                    bookContentLevelDesc = bookContent.getLevelDesc();
                    // read bookContent.ename
                    bookContentEname = bookContent.getEname();
                    // read bookContent.coverThumbnailUrl
                    bookContentCoverThumbnailUrl = bookContent.getCoverThumbnailUrl();
                }
        }
        // The cover URL goes to bindImage with all other options null.
        if ((dirtyFlags & 0x3L) != 0) {

            com.minobex.readingjourney.util.BindingAdaptersKt.bindImage(this.coverImage, bookContentCoverThumbnailUrl, (java.lang.Integer) null, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.Integer) null, (java.lang.Integer) null, (com.bumptech.glide.request.RequestListener) null);
            TextViewBindingAdapter.setText(this.titleText, bookContentEname);
            TextViewBindingAdapter.setText(this.levelText, bookContentLevelDesc);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bookContent
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
