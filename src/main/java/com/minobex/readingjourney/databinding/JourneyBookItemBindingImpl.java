/*
 * Binds a JourneyBookBean into a list row. executeBindings reads bought, name, finished, unitName
 * and free, derives three combined conditions, and writes two texts and three visibility flags.
 * The view fields and the journeyBook variable belong to BookSybcListItemBinding, which this class
 * fills through its constructor. setJourneyBook and invalidateAll only set bit 0x1 or 0x2 and
 * request a rebind. executeBindings drains the mask under the lock and uses bits 0x4 to 0x80 as
 * local markers for the live branch of each conditional.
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

public class JourneyBookItemBindingImpl extends BookSybcListItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // imageView2 is the only view with an id but no expression; it fills slot 6, while slots 1
        // to 5 hold the tagged views.
        sViewsWithIds.put(R.id.imageView2, 6);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public JourneyBookItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root at 0, five tagged views, and imageView2.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private JourneyBookItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The slot indices must line up with the superclass constructor's parameter order, or the
        // casts would hand it the wrong views.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // Only the five tagged views have binding tags to clear.
        this.thumbnailImage.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.levelText.setTag(null);
        this.studyTimeText.setTag(null);
        setRootTag(root);
        // Schedules the first full binding pass so the row is filled even before a bean arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The mask is assigned, so any earlier bits are replaced by the single
                // full-refresh bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Work is pending while any bit is still set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only this id maps to the journeyBook variable; any other id returns false with no side
        // effect.
        if (9 == variableId) {
            setJourneyBook((com.minobex.readingjourney.model.bean.JourneyBookBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setJourneyBook(@Nullable com.minobex.readingjourney.model.bean.JourneyBookBean JourneyBook) {
        // The bean is stored before the dirty bit is set, so the next pass reads this bean.
        this.journeyBook = JourneyBook;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing inside the bean is observed, so changes to it show only after another set call
        // or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the mask together under the lock keeps bits set by a concurrent
            // setter for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean journeyBookBought = false;
        java.lang.String journeyBookName = null;
        boolean journeyBookNotBought = false;
        boolean journeyBookNotFree = false;
        boolean journeyBookNotFinished = false;
        boolean journeyBookFreeAndNotBought = false;
        boolean journeyBookNotBoughtAndNotFree = false;
        boolean journeyBookFreeAndNotBoughtAndNotFinished = false;
        com.minobex.readingjourney.model.bean.JourneyBookBean journeyBook = this.journeyBook;
        boolean journeyBookFinished = false;
        boolean journeyBookFree = false;
        java.lang.String journeyBookUnitName = null;

        if ((dirtyFlags & 0x3L) != 0) {



                // With a null bean every flag is false and both strings are null, so notBought is
                // the only condition that becomes true.
                if (journeyBook != null) {
                    // read journeyBook.bought
                    journeyBookBought = journeyBook.isBought();
                    // read journeyBook.name
                    journeyBookName = journeyBook.getName();
                    // read journeyBook.finished
                    journeyBookFinished = journeyBook.isFinished();
                    // read journeyBook.unitName
                    journeyBookUnitName = journeyBook.getUnitName();
                    // read journeyBook.free
                    journeyBookFree = journeyBook.isFree();
                }
            if ((dirtyFlags & 0x3L) != 0) {
                if (journeyBookFree) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }


                // read !journeyBook.bought
                journeyBookNotBought = !journeyBookBought;
            // 0x20 marks the not-bought branch, the only case in which !free is needed for
            // notBoughtAndNotFree.
            if ((dirtyFlags & 0x3L) != 0) {
                if (journeyBookNotBought) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
        }
        // freeAndNotBought equals free && !bought; when it holds, 0x80 is set so that !finished is
        // read below.
        if ((dirtyFlags & 0x3L) != 0) {
                // read journeyBook.free ? !journeyBook.bought : false
                journeyBookFreeAndNotBought = ((journeyBookFree) ? (journeyBookNotBought) : (false));
            if ((dirtyFlags & 0x3L) != 0) {
                if (journeyBookFreeAndNotBought) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
        }

        // Computed only on the not-bought branch; otherwise notFree stays false, which has no
        // effect because notBoughtAndNotFree then takes its false arm.
        if ((dirtyFlags & 0x20L) != 0) {
                // read !journeyBook.free
                journeyBookNotFree = !journeyBookFree;
        }
        if ((dirtyFlags & 0x3L) != 0) {
                // read !journeyBook.bought ? !journeyBook.free : false
                journeyBookNotBoughtAndNotFree = ((journeyBookNotBought) ? (journeyBookNotFree) : (false));
        }
        // Example: free=true, bought=false, finished=false gives freeAndNotBought true, sets 0x80,
        // makes notFinished true, and so passes true for subtitleText. With finished=true that
        // flag would be false.
        if ((dirtyFlags & 0x80L) != 0) {
                // read !journeyBook.finished
                journeyBookNotFinished = !journeyBookFinished;
        }
        if ((dirtyFlags & 0x3L) != 0) {
                // read journeyBook.free && !journeyBook.bought ? !journeyBook.finished : false
                journeyBookFreeAndNotBoughtAndNotFinished = ((journeyBookFreeAndNotBought) ? (journeyBookNotFinished) : (false));
        }

        // Runs on any bean change or full refresh. thumbnailImage follows !bought && !free,
        // titleText follows finished, and subtitleText follows free && !bought && !finished.
        if ((dirtyFlags & 0x3L) != 0) {
            com.minobex.readingjourney.util.BindingAdaptersKt.bindVisibleUnless(this.thumbnailImage, journeyBookNotBoughtAndNotFree);
            com.minobex.readingjourney.util.BindingAdaptersKt.bindVisibleUnless(this.titleText, journeyBookFinished);
            com.minobex.readingjourney.util.BindingAdaptersKt.bindVisibleUnless(this.subtitleText, journeyBookFreeAndNotBoughtAndNotFinished);
            // levelText receives the book name and studyTimeText the unit name; a null bean gives
            // both null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.levelText, journeyBookName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.studyTimeText, journeyBookUnitName);
        }
    }
    // dirty flag: 0x1 journeyBook changed, 0x2 full invalidation
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
