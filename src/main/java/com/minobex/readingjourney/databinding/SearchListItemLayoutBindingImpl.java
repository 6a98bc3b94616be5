/*
 * Keeps the views of a search list item in step with a BookContentBean. Setting the variable or
 * invalidating sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes and
 * clears those bits under the lock, reads the bean's cover url, cname, ename, finished and free
 * values, and pushes them into the views. The status text and its visibility flag both depend on
 * finished, and free is read only when finished is false.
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

import com.example.library.AutoFlowLayout;
import com.minobex.readingjourney.R;
import com.minobex.readingjourney.model.bean.BookContentBean;
import com.minobex.readingjourney.util.BindingAdaptersKt;

public class SearchListItemLayoutBindingImpl extends SearchListItemLayoutBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * The view with id searchTag is mapped to slot 5, which the constructor passes on as tagLayout.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.searchTag, 5);
  }
  // views
  @NonNull
  private final ConstraintLayout mboundView0;

  /**
   * Six slots are mapped: 0 is the root ConstraintLayout, 1 coverImage, 2 enameText, 3 nameText, 4
   * statusText and 5 tagLayout.
   */
  public SearchListItemLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }
  private SearchListItemLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (AutoFlowLayout) bindings[5]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (TextView) bindings[4]
        );
    // Clears the tags that mapBindings used to find these views. setRootTag then records this
    // binding on the root, so the root can be bound to it again later.
    this.coverImage.setTag(null);
    this.mboundView0 = (ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.nameText.setTag(null);
    this.enameText.setTag(null);
    this.statusText.setTag(null);
    setRootTag(root);
    // Marks everything dirty so that the first pass binds even before setBookContent is called.
    // With no bean, the names are null, the status shows R.string.tag_try_read and false is passed
    // to bindVisibleUnless.
    invalidateAll();
  }

  /**
   * 0x2 is the invalidate-all bit. executeBindings tests 0x3, so this bit forces the same full
   * pass as a changed bean.
   */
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
   * Only variable id 8 is accepted; any other id returns false and leaves the binding unchanged. A
   * value of the wrong type throws a ClassCastException.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
    if (8 == variableId) {
      setBookContent((BookContentBean) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  /**
   * The bean is stored before the dirty bit is set, so the scheduled pass reads the new value.
   * notifyPropertyChanged(8) then tells listeners that the bookContent property changed.
   */
  @Override
  public void setBookContent(@Nullable BookContentBean bookContent) {
    this.mBookContent = bookContent;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(8);
    super.requestRebind();
  }

  /**
   * The local field count is 0, so no observable fields are tracked and no field change ever
   * triggers a rebind here.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
    }
    return false;
  }

  /**
   * The flags are copied and zeroed under the lock. A set call that arrives during the pass sets
   * new bits and requests another pass, so its change is not lost.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // field com.minobex.readingjourney.model.bean.BookContentBean.finished
    boolean bookContentFinished = false;
    // field com.minobex.readingjourney.model.bean.BookContentBean.free
    boolean bookContentTagFree = false;
    // field com.minobex.readingjourney.model.bean.BookContentBean.coverThumbnailUrl
    java.lang.String bookContentCoverThumbnailUrl = null;
    // field com.minobex.readingjourney.model.bean.BookContentBean.cname
    java.lang.String bookContentCname = null;
    // field bookContent
    BookContentBean bookContent = mBookContent;
    // field com.minobex.readingjourney.model.bean.BookContentBean.ename
    java.lang.String bookContentEname = null;
    // field android.content.res.Resources.getString(bookContent.finished ?
    // R.string.tab_name_already_study : R.string.tag_try_read)
    java.lang.String BookContentBeanFinishedStatusTextR_string_tab_name_already_studyStatusTextResourcesGetStringR_string_tag_try_read = null;
    // field bookContent.finished ? true : bookContent.free
    boolean bookContentFinishedBookContentTagFree = false;

    // Bits 0x4 to 0x20 are set only in the local copy; they record which branch of finished this
    // pass took.
    if ((dirtyFlags & 0x3L) != 0) {



        if (bookContent != null) {
            // read bookContent.finished
            bookContentFinished = bookContent.isFinished();
            // read bookContent.coverThumbnailUrl
            bookContentCoverThumbnailUrl = bookContent.getCoverThumbnailUrl();
            // read bookContent.cname
            bookContentCname = bookContent.getCname();
            // read bookContent.ename
            bookContentEname = bookContent.getEname();
        }
        if((dirtyFlags & 0x3L) != 0) {
            // Example: finished true sets 0x8 and 0x20 and selects
            // R.string.tab_name_already_study. finished false sets 0x4 and 0x10 and selects
            // R.string.tag_try_read.
            if(bookContentFinished) {
                    dirtyFlags |= 0x8L;
                    dirtyFlags |= 0x20L;
            }
            else {
                    dirtyFlags |= 0x4L;
                    dirtyFlags |= 0x10L;
            }
        }


        // read android.content.res.Resources.getString(bookContent.finished ? R.string.tab_name_already_study : R.string.tag_try_read)
        BookContentBeanFinishedStatusTextR_string_tab_name_already_studyStatusTextResourcesGetStringR_string_tag_try_read = bookContentFinished ? statusText.getResources().getString(R.string.tab_name_already_study) : statusText.getResources().getString(R.string.tag_try_read);
    }
    // free is read only on the false branch. When finished is true, free stays false, but it is
    // not needed because the condition below is already true.
    if ((dirtyFlags & 0x4L) != 0) {



        if (bookContent != null) {
            // read bookContent.free
            bookContentTagFree = bookContent.isFree();
        }
    }
    // Example: finished false with free true gives true, and finished false with free false gives
    // false. finished true gives true without reading free.
    if ((dirtyFlags & 0x3L) != 0) {
        // read bookContent.finished ? true : bookContent.free
        bookContentFinishedBookContentTagFree = bookContentFinished ? true : bookContentTagFree;
    }
    // batch finished
    if ((dirtyFlags & 0x3L) != 0) {

            // Only the url argument is passed; the remaining bindImage parameters are null.
            BindingAdaptersKt.bindImage(this.coverImage, bookContentCoverThumbnailUrl, null, null, null, null, null, null);
        TextViewBindingAdapter.setText(this.nameText, bookContentCname);
        TextViewBindingAdapter.setText(this.enameText, bookContentEname);
        TextViewBindingAdapter.setText(this.statusText, BookContentBeanFinishedStatusTextR_string_tab_name_already_studyStatusTextResourcesGetStringR_string_tag_try_read);
        // Receives finished-or-free, so the visibility of statusText follows the same bean values
        // as its text.
        BindingAdaptersKt.bindVisibleUnless(this.statusText, bookContentFinishedBookContentTagFree);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): bookContent
      flag 1 (0x2L): null
      flag 2 (0x4L): bookContent.finished is false, bookContent.free is read
      flag 3 (0x8L): bookContent.finished is true
      flag 4 (0x10L): statusText shows R.string.tag_try_read
      flag 5 (0x20L): statusText shows R.string.tab_name_already_study
    flag mapping end*/
}
