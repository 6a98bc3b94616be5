/*
 * Keeps the icon and title of a share panel item in step with a ShareItemBean. setShareItem and
 * invalidateAll each set a dirty bit and request a rebind. executeBindings then takes and clears
 * the bits under the lock, reads drawableId and itemTitle, and applies them through bindImage and
 * TextViewBindingAdapter.setText.
 */
package com.minobex.readingjourney.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.minobex.readingjourney.model.bean.ShareItemBean;
import com.minobex.readingjourney.util.BindingAdaptersKt;

public class SharePanelItemLayoutBindingImpl extends SharePanelItemLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Null because no views are mapped by id; all three slots are found without an id table.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = null;
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Slots: 0 is the root ConstraintLayout, 1 iconImage and 2 titleText.
   */
  public SharePanelItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }
  private SharePanelItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (TextView) bindings[2]
        );
    this.iconImage.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.titleText.setTag(null);
    setRootTag(root);
    // Forces a first pass so the views are bound even if setShareItem is never called. In that
    // case the icon gets drawable id 0 and the title gets null.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x2L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  /**
   * Accepts only variable id 1; any other id returns false and the value is ignored.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (1 == variableId) {
      setShareItem((ShareItemBean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * Stores the item, sets bit 0x1, notifies listeners of property 1 and requests a rebind. This
   * order means the pending pass sees the new item.
   */
  @Override
  public void setShareItem(@Nullable ShareItemBean shareItem) {
    this.mShareItem = shareItem;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  /**
   * Both bits lead to the same work: a new item (0x1) or invalidateAll (0x2) reads the item and
   * rebinds both views. With neither bit set, no view is touched.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // field shareItem
    ShareItemBean shareItem = mShareItem;
    // field shareItem.drawableId
    int shareItemDrawableId = 0;
    // field shareItem.itemTitle
    java.lang.String shareItemItemTitle = null;

    if ((dirtyFlags & 0x3L) != 0) {



        // A null item leaves the defaults, drawable id 0 and a null title, and these are still
        // passed to the views.
        if (shareItem != null) {
            // read shareItem.drawableId
            shareItemDrawableId = shareItem.getDrawableId();
            // read shareItem.itemTitle
            shareItemItemTitle = shareItem.getItemTitle();
        }


    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0) {

            // The icon is bound by drawable resource id, with the url and the other bindImage
            // arguments null.
            BindingAdaptersKt.bindImage(this.iconImage, null, shareItemDrawableId, null, null, null, null, null);
        TextViewBindingAdapter.setText(this.titleText, shareItemItemTitle);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): shareItem
      flag 1 (0x2L): null
    flag mapping end*/
}
