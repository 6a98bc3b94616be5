/*
 * Binds a BookContentBean into the home recommendation item: cover URL, level description, name, a
 * status label and the label's visibility. setBookContent and invalidateAll only set bits in a
 * dirty mask and request a rebind. executeBindings then takes and clears the mask under the object
 * lock and does all the view work. Bit 0x1 means the bean changed and 0x2 means a full refresh;
 * bits 0x4 to 0x20 are set only inside executeBindings, to record which branch of the finished
 * conditional is live.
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

public class HomeRecommendTextbookBindingImpl extends HomeRecommendTextbookBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ivSelectBtn, 5);
        sViewsWithIds.put(R.id.itemCheckCollect, 6);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public HomeRecommendTextbookBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the inflated tree and fills a 7-slot array: the root, four tagged
        // views and the two id-only views listed above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private HomeRecommendTextbookBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot indices must match the layout: checkCollect 6, cover 1, selectBtn 5, levelDesc
        // 3, ename 2, statusText 4. A wrong index would cast the wrong view.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the binding tags the layout put on the bound views; selectBtn and checkCollect
        // never carried one.
        this.cover.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.levelDesc.setTag(null);
        this.ename.setTag(null);
        this.statusText.setTag(null);
        // Registers this binding on the root so that a later bind call on the same view finds it.
        setRootTag(root);
        // Makes the first pass fill every view even if no bean has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The mask is assigned, not ORed, so the initial all-ones value narrows to the
                // single full-refresh bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending, including one left by a setter whose rebind has not
            // yet run.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only this variable id is recognised; any other id changes nothing and returns false.
        if (8 == variableId) {
            setBookContent((com.minobex.readingjourney.model.bean.BookContentBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBookContent(@Nullable com.minobex.readingjourney.model.bean.BookContentBean bookContent) {
        // The bean is assigned before the dirty bit, so the pass that sees 0x1 reads the new bean.
        this.bookContent = bookContent;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers registered for this property id are told before the rebind is queued.
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are observed (the count is 0), so a change inside the bean shows only
        // after setBookContent or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock lets a setter that runs during this pass set
            // bits that the next pass will pick up.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String bookContentCoverThumbnailUrl = null;
        boolean bookContentFinished = false;
        boolean bookContentFree = false;
        boolean bookContentFinishedOrFree = false;
        com.minobex.readingjourney.model.bean.BookContentBean bookContent = this.bookContent;
        java.lang.String bookContentStatusText = null;
        java.lang.String bookContentLevelDesc = null;
        java.lang.String bookContentEname = null;

        if ((dirtyFlags & 0x3L) != 0) {

                // With a null bean the strings stay null and both flags stay false, so the texts
                // are cleared and statusText gets the not-finished label.
                if (bookContent != null) {
                    // read bookContent.finished
                    bookContentFinished = bookContent.isFinished();
                    // read bookContent.coverThumbnailUrl
                    bookContentCoverThumbnailUrl = bookContent.getCoverThumbnailUrl();
                    // read bookContent.levelDesc
                    bookContentLevelDesc = bookContent.getLevelDesc();
                    // read bookContent.ename
                    bookContentEname = bookContent.getEname();
                }
            if ((dirtyFlags & 0x3L) != 0) {
                // Marks which side of the finished conditional is live; 0x4 is the not-finished
                // case, which needs the free flag below.
                if (bookContentFinished) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
                }
                else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
                }
            }


                // read bookContent.finished ? @string/tab_name_already_study : @string/tag_try_read
                bookContentStatusText = ((bookContentFinished) ? (statusText.getResources().getString(R.string.tab_name_already_study)) : (statusText.getResources().getString(R.string.tag_try_read)));
        }
        // isFree is read only for an unfinished book, because a finished one makes the combined
        // flag true anyway. Example: finished=false, free=true sets 0x4, reads free, and
        // finished-or-free becomes true; finished=true skips the read and yields true directly.
        if ((dirtyFlags & 0x4L) != 0) {

                if (bookContent != null) {
                    // read bookContent.free
                    bookContentFree = bookContent.isFree();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {
                // read bookContent.finished ? true : bookContent.free
                bookContentFinishedOrFree = ((bookContentFinished) ? (true) : (bookContentFree));
        }

        // All five view updates run whenever the bean changed or a full refresh is due. The cover
        // passes only the URL, and every other bindImage argument is null.
        if ((dirtyFlags & 0x3L) != 0) {
            com.minobex.readingjourney.util.BindingAdaptersKt.bindImage(this.cover, bookContentCoverThumbnailUrl, (Integer) null, (Boolean) null, (Boolean) null, (Integer) null, (Integer) null, (com.bumptech.glide.request.RequestListener) null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.levelDesc, bookContentLevelDesc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.ename, bookContentEname);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, bookContentStatusText);
            // The visibility of statusText follows finished-or-free, independently of the label
            // text chosen above.
            com.minobex.readingjourney.util.BindingAdaptersKt.bindVisibleUnless(this.statusText, bookContentFinishedOrFree);
        }
    }
    // dirty flag: 0x1 bookContent changed, 0x2 full invalidation
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
