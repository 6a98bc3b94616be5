/*
 * Declares the typed view fields and the recordListBean variable for the activity_record_list_item
 * layout, and leaves the setter to a concrete subclass. The static inflate overloads inflate that
 * layout through ViewDataBinding.inflateInternal. The bind overloads attach to a view that is
 * already inflated by resolving the binding for that layout id. The overloads without a component
 * pass DataBindingUtil.getDefaultComponent().
 */
package com.minobex.readingjourney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minobex.readingjourney.R;
import com.minobex.readingjourney.model.bean.RecordListBean;

public abstract class ActivityRecordListItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconImage;
  @NonNull
  public final ImageView avatarImage;
  @NonNull
  public final TextView titleText;
  @NonNull
  public final TextView dateText;
  @NonNull
  public final TextView scoreText;
  @NonNull
  public final TextView countText;
  /**
   * Holds the last value given to setRecordListBean; getRecordListBean returns it, and it may be
   * null.
   */
  @Bindable
  protected RecordListBean mRecordListBean;

  /**
   * The view arguments are stored as they are, and the caller supplies views already found in the
   * inflated hierarchy. _localFieldCount tells the base class how many observable fields the
   * subclass tracks.
   */
  protected ActivityRecordListItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView iconImage, ImageView avatarImage, TextView titleText,
      TextView dateText, TextView scoreText, TextView countText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.avatarImage = avatarImage;
    this.titleText = titleText;
    this.dateText = dateText;
    this.scoreText = scoreText;
    this.countText = countText;
  }

  @Nullable
  public RecordListBean getRecordListBean() {
    return mRecordListBean;
  }

  public abstract void setRecordListBean(@Nullable RecordListBean recordListBean);

  /**
   * With attachToRoot false, root only supplies layout parameters and the new view is not added to
   * it.
   */
  @NonNull
  public static ActivityRecordListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRecordListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityRecordListItemBinding>inflateInternal(inflater, R.layout.activity_record_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityRecordListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityRecordListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityRecordListItemBinding>inflateInternal(inflater, R.layout.activity_record_list_item, null, false, component);
  }

  /**
   * Fails unless the view is the root of this layout: the mapper requires a tag on the root and
   * rejects a tag that does not match the layout's key.
   */
  public static ActivityRecordListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityRecordListItemBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityRecordListItemBinding)bind(component, view, R.layout.activity_record_list_item);
  }
}
