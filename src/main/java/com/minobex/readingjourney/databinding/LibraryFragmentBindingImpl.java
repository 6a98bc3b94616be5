/*
 * Concrete library screen binding that only locates views; it declares no variables and writes
 * nothing to any view. A static table maps fourteen view ids to slots, and mapBindings fills a
 * fifteen-slot array from the inflated root. The private constructor hands slots 1 to 14 to the
 * superclass and keeps slot 0 as the root layout. The dirty flag still runs the usual rebind
 * cycle, but executeBindings only consumes it.
 */
package com.minobex.readingjourney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class LibraryFragmentBindingImpl extends LibraryFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slot numbers here must match the indexes the constructor reads. For example,
        // headerDivider is stored in slot 14 and read as bindings[14] for the first superclass
        // argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.minobex.readingjourney.R.id.shadowView, 1);
        sViewsWithIds.put(com.minobex.readingjourney.R.id.libraryTitle, 2);
        sViewsWithIds.put(com.minobex.readingjourney.R.id.coverImage, 3);
        sViewsWithIds.put(com.minobex.readingjourney.R.id.libraryContainer, 4);
        sViewsWithIds.put(com.minobex.readingjourney.R.id.titleText, 5);
        sViewsWithIds.put(com.minobex.readingjourney.R.id.moreText, 6);
        sViewsWithIds.put(com.minobex.readingjourney.R.id.countText, 7);
        sViewsWithIds.put(com.minobex.readingjourney.R.id.filterLayout, 8);
        sViewsWithIds.put(com.minobex.readingjourney.R.id.libraryRecycler, 9);
        sViewsWithIds.put(com.minobex.readingjourney.R.id.sortLayout, 10);
        sViewsWithIds.put(com.minobex.readingjourney.R.id.tagsLayout, 11);
        sViewsWithIds.put(com.minobex.readingjourney.R.id.searchText, 12);
        sViewsWithIds.put(com.minobex.readingjourney.R.id.sortText, 13);
        sViewsWithIds.put(com.minobex.readingjourney.R.id.headerDivider, 14);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout;

    public LibraryFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 is one slot for the root plus one for each of the fourteen ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private LibraryFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 14 comes first,
        // then 4, 5, 7, 9, 2, 8, 3, 1, 6, 10, 11, 13 and 12.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[14]
            , (ConstraintLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[3]
            , (android.view.View) bindings[1]
            , (android.widget.TextView) bindings[6]
            , (android.widget.LinearLayout) bindings[10]
            , (com.google.android.flexbox.FlexboxLayout) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[12]
            );
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the root's tag, which mapBindings used to pick it out as slot 0.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Puts bit 0x1 in place of the all-ones start value and queues one pass, which here only
        // clears that bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x1L;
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
        // The layout has no variables, so nothing is stored whatever id is given.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the bits is the whole pass. Afterwards hasPendingBindings reports
        // false until invalidateAll runs again.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
      flag mapping end*/
}
