/*
 * Binds one BookContentBean to a cover image, two name texts and a status label. Setting the bean
 * through setBookContent or setVariable sets bit 0x1 and asks for a rebind, while invalidateAll
 * sets bit 0x2. executeBindings later takes and clears the pending bits under the object's lock
 * and reads the bean once. It picks the status string and its visibility flag from isFinished and
 * isFree, then pushes every value to the views. Either bit leads to the same full refresh, so any
 * change rewrites all five bound values.
 */
package com.minobex.readingjourney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.minobex.readingjourney.R;

public class BookContentItemBindingImpl extends JourneyBookShowItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no included layouts and no id table, mapBindings can find each view here only through
     * its binding tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public BookContentItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots are reserved: slot 0 holds the root ConstraintLayout, and slots 1 to 4 hold
        // the image and three text views handed to the superclass.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private BookContentItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the tags that mapBindings used to locate these views, now that each view is held
        // in a field.
        this.cover.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.nameText.setTag(null);
        this.unitNameText.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of dirtyFlags with 0x2 and queues the first bind,
        // so the views are filled even before any bean is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // 8 is the same id that setBookContent reports through notifyPropertyChanged. Any
            // other id returns false and leaves the bean unchanged.
            if (8 == variableId) {
                setBookContent((com.minobex.readingjourney.model.bean.BookContentBean) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setBookContent(@Nullable com.minobex.readingjourney.model.bean.BookContentBean BookContent) {
        this.bookContent = BookContent;
        synchronized(this) {
            // ORing keeps a pending 0x2 from invalidateAll, so both reasons survive until the next
            // executeBindings.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String unitNameTextEnameBookContent = null;
        boolean bookContentIsFinished = false;
        // The bean is read into a local once, so every value below comes from the same object; a
        // null bean leaves each value at its default.
        com.minobex.readingjourney.model.bean.BookContentBean value = bookContent;
        java.lang.String bookContentCoverThumbnailUrl = null;
        String statusTextAndroidStringTagTryReadStatusTextAndroidStringTagAlreadyStudyBookContentIsFinishedBookContentL = null;
        boolean statusTextVisibleBookContentIsFinishedBookContentGetIsFreeBookContentIsFinished = false;
        java.lang.String nameTextLevelDescBookContent = null;
        boolean bookContentIsFree = false;

        // Copies and zeroes the pending bits under the lock, so a change that arrives during this
        // pass sets fresh bits and causes another pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }


        if ((dirtyFlags & 0x3L) != 0) {
                if (value != null) {
                    // read bookContent.ename
                    unitNameTextEnameBookContent = value.getEname();
                    // read bookContent.isFinished
                    bookContentIsFinished = value.isFinished();
                    // read bookContent.coverThumbnailUrl
                    bookContentCoverThumbnailUrl = value.getCoverThumbnailUrl();
                    // read bookContent.levelDesc
                    nameTextLevelDescBookContent = value.getLevelDesc();
                }
            // The branch bits go on the local copy only: finished adds 0x8 and 0x20, unfinished
            // adds 0x4 and 0x10. The 0x4 bit is what lets isFree be read a few lines down.
            if((dirtyFlags & 0x3L) != 0) {
                if(bookContentIsFinished) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x10L;
                }
            }
                // Example: isFinished true gives the tab_name_already_study string, while false,
                // or a null bean, gives tag_try_read.
                if (bookContentIsFinished) {
                    statusTextAndroidStringTagTryReadStatusTextAndroidStringTagAlreadyStudyBookContentIsFinishedBookContentL = statusText.getResources().getString(R.string.tab_name_already_study);
                } else {
                    statusTextAndroidStringTagTryReadStatusTextAndroidStringTagAlreadyStudyBookContentIsFinishedBookContentL = statusText.getResources().getString(R.string.tag_try_read);
                }
        }
        // read bookContent.isFree
        bookContentIsFree = ((dirtyFlags & 0x4L) != 0 && value != null) ? value.isFree() : false;

        // isFree is consulted only for an unfinished item. Finished gives true without reading it,
        // unfinished and free gives true, and unfinished and not free gives false. A null bean
        // also gives false.
        if ((dirtyFlags & 0x3L) != 0) {

                // read bookContent.isFinished ? true : bookContent.isFree
                statusTextVisibleBookContentIsFinishedBookContentGetIsFreeBookContentIsFinished = (bookContentIsFinished) ? (true) : (bookContentIsFree);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null bean this passes a null URL and null texts, and the status label still
            // gets the tag_try_read string.
            com.minobex.readingjourney.util.BindingAdaptersKt.bindImage(this.cover, bookContentCoverThumbnailUrl, null, null, null, null, null, null);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, nameTextLevelDescBookContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.unitNameText, unitNameTextEnameBookContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusText, statusTextAndroidStringTagTryReadStatusTextAndroidStringTagAlreadyStudyBookContentIsFinishedBookContentL);
            com.minobex.readingjourney.util.BindingAdaptersKt.bindVisibleUnless(this.statusText, statusTextVisibleBookContentIsFinishedBookContentGetIsFreeBookContentIsFinished);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bookContent
        flag 1 (0x2L): null
      flag mapping end*/
}
