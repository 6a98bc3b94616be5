/*
 * Copies a SentencesBean's Chinese and English text into the two text views of the list item; the
 * point icon is only located by id. setSentence and invalidateAll set bit 0x1 or 0x2 in the dirty
 * mask and request a rebind. executeBindings takes and clears the mask under the object lock,
 * reads both strings from the bean when either bit is set, and writes them into the views.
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

public class SentenceItemBindingImpl extends SentenceItemBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // ivPointIcon has an id but no expression, so it is placed by id in slot 3.
        sViewsWithIds.put(R.id.ivPointIcon, 3);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public SentenceItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root at 0, englishText at 1, chineseText at 2 and the icon at 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private SentenceItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The indices must match the superclass order (pointIcon, chineseText, englishText), or
        // the two languages would land in the wrong views.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Only the two tagged text views have binding tags to clear.
        this.chineseText.setTag(null);
        this.englishText.setTag(null);
        setRootTag(root);
        // Schedules the first full pass so the row is filled before any sentence arrives.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the whole mask with the full-refresh bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports pending work while any dirty bit remains.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only this id maps to the sentence variable; other ids return false.
        if (3 == variableId) {
            setSentence((com.minobex.readingjourney.model.bean.SentencesBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSentence(@Nullable com.minobex.readingjourney.model.bean.SentencesBean sentence) {
        // The bean is assigned before the dirty bit so the next pass reads it.
        this.sentence = sentence;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners for this property id before the rebind is queued.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields inside the bean are observed, so edits to it show only after another
        // setSentence or invalidateAll.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Taking and clearing the mask in one locked step means bits set by a concurrent
            // setter survive for the next pass.
            mDirtyFlags = 0;
        }
        java.lang.String sentenceEnglishText = null;
        java.lang.String sentenceChineseText = null;
        com.minobex.readingjourney.model.bean.SentencesBean sentence = this.sentence;

        if ((dirtyFlags & 0x3L) != 0) {
                // With a null sentence both strings stay null, so both text views receive null.
                if (sentence != null) {
                    // read sentence.englishText
                    sentenceEnglishText = sentence.getEnglishText();
                    // read sentence.chineseText
                    sentenceChineseText = sentence.getChineseText();
                }
        }

        // Both texts are written on every bean change or full refresh, whichever part changed.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.chineseText, sentenceChineseText);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.englishText, sentenceEnglishText);
        }
    }
    // dirty flag: 0x1 sentence changed, 0x2 full invalidation
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
