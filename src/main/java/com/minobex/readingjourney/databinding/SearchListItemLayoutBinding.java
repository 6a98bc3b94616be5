/*
 * Declares the views of search_list_item_layout (a cover image, an AutoFlowLayout and three
 * TextViews) together with the bookContent variable. setBookContent is left to
 * SearchListItemLayoutBindingImpl. The inflate overloads inflate R.layout.search_list_item_layout,
 * and the bind overloads wrap a root that is already inflated. The overloads without a component
 * use the default component from DataBindingUtil.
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

import com.example.library.AutoFlowLayout;
import com.minobex.readingjourney.R;
import com.minobex.readingjourney.model.bean.BookContentBean;

public abstract class SearchListItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView coverImage;
  @NonNull
  public final AutoFlowLayout tagLayout;
  @NonNull
  public final TextView nameText;
  @NonNull
  public final TextView enameText;
  @NonNull
  public final TextView statusText;
  /**
   * Set through setBookContent in the subclass, which also marks the binding dirty; writing the
   * field directly would not schedule a rebind.
   */
  @Bindable
  protected BookContentBean mBookContent;

  /**
   * The fields follow the parameter order, and SearchListItemLayoutBindingImpl fills them from
   * fixed slots of its mapped view array.
   */
  protected SearchListItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView coverImage, AutoFlowLayout tagLayout, TextView nameText, TextView enameText,
      TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.coverImage = coverImage;
    this.tagLayout = tagLayout;
    this.nameText = nameText;
    this.enameText = enameText;
    this.statusText = statusText;
  }

  @Nullable
  public BookContentBean getBookContent() {
    return mBookContent;
  }

  public abstract void setBookContent(@Nullable BookContentBean bookContent);

  @NonNull
  public static SearchListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SearchListItemLayoutBinding>inflateInternal(inflater, R.layout.search_list_item_layout, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the root is not attached and gets no layout parameters from a
   * container.
   */
  @NonNull
  public static SearchListItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SearchListItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SearchListItemLayoutBinding>inflateInternal(inflater, R.layout.search_list_item_layout, null, false, component);
  }

  /**
   * Expects the root of search_list_item_layout tagged with its layout key; the mapper throws for
   * a root that is untagged or has a different tag.
   */
  public static SearchListItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SearchListItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (SearchListItemLayoutBinding)bind(component, view, R.layout.search_list_item_layout);
  }
}
