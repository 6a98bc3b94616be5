/*
 * Declares the binding for one dubbing list row: seven final view references and a bindable
 * DubbingItemBean, with static factories for R.layout.my_dubbing_list_item_layout. The item is
 * read through getDubbingItem and written only through the abstract setDubbingItem, which the
 * subclass implements. The inflate and bind overloads all go to ViewDataBinding with that one
 * layout id. They use DataBindingUtil's default component unless a deprecated overload supplies
 * one.
 */
package com.minobex.readingjourney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minobex.readingjourney.R;
import com.minobex.readingjourney.model.bean.DubbingItemBean;

public abstract class MyDubbingListItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView levelText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView scoreText;

  @NonNull
  public final ImageView selectIcon;

  @NonNull
  public final TextView timeText;

  @Bindable
  protected DubbingItemBean dubbingItem;

  /**
   * The subclass passes views in this parameter order. Four TextViews and two ImageViews share
   * types, so a swapped argument would still compile.
   */
  protected MyDubbingListItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView levelText, TextView nameText, ImageView coverImage, RatingBar ratingBar,
      TextView scoreText, ImageView selectIcon, TextView timeText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.levelText = levelText;
    this.nameText = nameText;
    this.coverImage = coverImage;
    this.ratingBar = ratingBar;
    this.scoreText = scoreText;
    this.selectIcon = selectIcon;
    this.timeText = timeText;
  }

  @Nullable
  public DubbingItemBean getDubbingItem() {
    // Returns null until setDubbingItem has stored an item.
    return dubbingItem;
  }

  /**
   * Implementations store the item and schedule the row's views to be refreshed from it.
   */
  public abstract void setDubbingItem(@Nullable DubbingItemBean dubbingItem);

  @NonNull
  public static MyDubbingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; attachToRoot decides whether the row is added to root
    // at once.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyDubbingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (MyDubbingListItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.my_dubbing_list_item_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static MyDubbingListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MyDubbingListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must add the returned root
    // itself.
    return (MyDubbingListItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.my_dubbing_list_item_layout, null, false, bindingComponent);
  }

  public static MyDubbingListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyDubbingListItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // bind is given the my_dubbing_list_item_layout id, so the view has to come from that layout.
    return (MyDubbingListItemBinding)bind(bindingComponent, view, R.layout.my_dubbing_list_item_layout);
  }
}
