/*
 * Fills a record row from a RecordListBean: the two cover URLs go to iconImage and avatarImage
 * through bindImage, the active code with the record_code prefix goes to titleText, the active
 * time formatted as yyyy.MM.dd with the record_time prefix goes to scoreText, and the name goes to
 * countText. setRecordListBean and invalidateAll set bits in mDirtyFlags and request a rebind;
 * executeBindings copies and clears the bits under the lock and writes the views when a bit in 0x3
 * is set. The constructor invalidates everything, so the first pass runs with no bean set.
 */
package com.minobex.readingjourney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.minobex.readingjourney.R;
import com.minobex.readingjourney.util.DateUtil;

public class RecordListItemBindingImpl extends ActivityRecordListItemBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the tvPeriod view is found by id, at index 6; the other views are found by tag and
        // index 0 is the root.
        sViewsWithIds.put(R.id.tvPeriod, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mRoot;

    public RecordListItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 slots cover indices 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private RecordListItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        // Clears the tags on the root and the five views located by tag.
        this.iconImage.setTag(null);
        this.avatarImage.setTag(null);
        this.mRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mRoot.setTag(null);
        this.titleText.setTag(null);
        this.scoreText.setTag(null);
        this.countText.setTag(null);
        // Stores this binding on the root so bind can find it, then schedules the first full pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the starting all-ones value with only the invalidate bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the starting all-ones value, means a pass is pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4 is handled here; other ids return false.
        if (4 == variableId) {
            setRecordListBean((com.minobex.readingjourney.model.bean.RecordListBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRecordListBean(@Nullable com.minobex.readingjourney.model.bean.RecordListBean RecordListBean) {
        this.mRecordListBean = RecordListBean;
        synchronized(this) {
            // Worked example: after the constructor's 0x2 this makes 0x3, which executeBindings
            // reads and clears to 0.
            mDirtyFlags |= 0x1L;
        }
        // Uses the same id 4 that setVariable accepts, then schedules the rebind.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing in one locked step keeps a bit from a concurrent setter for the
        // next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Stays 0 when the bean is null, and that 0 is still passed to formatTimestamp below.
        long activeTime = 0;
        com.minobex.readingjourney.model.bean.RecordListBean recordListBean = this.mRecordListBean;
        java.lang.String codeText = null;
        java.lang.String coverThumbnailUrl1 = null;
        java.lang.String timeText = null;
        // This local String has the same name as the scoreText view field, so the view is reached
        // as this.scoreText below.
        java.lang.String scoreText = null;
        java.lang.String coverThumbnailUrl = null;
        java.lang.String countText = null;

        // Either bit rebuilds every value, so one setter call refreshes all five view updates.
        if ((dirtyFlags & 0x3L) != 0) {


                // With a null bean, all strings here stay null.
                if (recordListBean != null) {
                    // read recordListBean.activeTime
                    activeTime = recordListBean.getActiveTime();
                    // read recordListBean.coverThumbnailUrl
                    coverThumbnailUrl = recordListBean.getCoverThumbnailUrl();
                    // read recordListBean.coverThumbnailUrl1
                    coverThumbnailUrl1 = recordListBean.getCoverThumbnailUrl1();
                    // read recordListBean.activeCode
                    codeText = recordListBean.getActiveCode();
                    // read recordListBean.name
                    countText = recordListBean.getName();
                }


                // read DateUtil.formatTimestamp(recordListBean.activeTime, "yyyy.MM.dd")
                timeText = DateUtil.formatTimestamp(activeTime, "yyyy.MM.dd");


                // read @string/record_code + (recordListBean.activeCode)
                codeText = titleText.getResources().getString(R.string.record_code) + codeText;
                // read @string/record_time + (DateUtil.formatTimestamp(recordListBean.activeTime, "yyyy.MM.dd"))
                scoreText = this.scoreText.getResources().getString(R.string.record_time) + timeText;
        }
        // The codeText value goes to titleText, while scoreText receives the prefixed date.
        if ((dirtyFlags & 0x3L) != 0) {

            // coverThumbnailUrl1 goes to iconImage and coverThumbnailUrl to avatarImage, each with
            // all other bindImage options null.
            com.minobex.readingjourney.util.BindingAdaptersKt.bindImage(this.iconImage, coverThumbnailUrl1, (java.lang.Integer) null, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.Integer) null, (java.lang.Integer) null, (com.bumptech.glide.request.RequestListener) null);
            com.minobex.readingjourney.util.BindingAdaptersKt.bindImage(this.avatarImage, coverThumbnailUrl, (java.lang.Integer) null, (java.lang.Boolean) null, (java.lang.Boolean) null, (java.lang.Integer) null, (java.lang.Integer) null, (com.bumptech.glide.request.RequestListener) null);
            TextViewBindingAdapter.setText(this.titleText, codeText);
            TextViewBindingAdapter.setText(this.scoreText, scoreText);
            TextViewBindingAdapter.setText(this.countText, countText);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): recordListBean
        flag 1 (0x2L): invalidate all
    flag mapping end*/
}
