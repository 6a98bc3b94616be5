/*
 * Declares the icon and title views of share_panel_item_layout and the shareItem variable, and
 * leaves setShareItem to SharePanelItemLayoutBindingImpl. The inflate overloads inflate
 * R.layout.share_panel_item_layout, optionally into a parent. The bind overloads wrap an existing
 * root of that layout. The overloads without a component use
 * DataBindingUtil.getDefaultComponent().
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
import com.minobex.readingjourney.model.bean.ShareItemBean;

public abstract class SharePanelItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconImage;
  @NonNull
  public final TextView titleText;
  /**
   * Readable through getShareItem and may be null; only the subclass setter marks the views for
   * rebinding.
   */
  @Bindable
  protected ShareItemBean mShareItem;

  /**
   * _localFieldCount is passed straight to the base class; SharePanelItemLayoutBindingImpl passes
   * 0.
   */
  protected SharePanelItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView iconImage, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.titleText = titleText;
  }

  @Nullable
  public ShareItemBean getShareItem() {
    return mShareItem;
  }

  public abstract void setShareItem(@Nullable ShareItemBean shareItem);

  /**
   * With attachToRoot true, the inflated view is added to root. Either way, the binding for the
   * layout's own root is returned.
   */
  @NonNull
  public static SharePanelItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SharePanelItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SharePanelItemLayoutBinding>inflateInternal(inflater, R.layout.share_panel_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static SharePanelItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SharePanelItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<SharePanelItemLayoutBinding>inflateInternal(inflater, R.layout.share_panel_item_layout, null, false, component);
  }

  public static SharePanelItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Casts the mapper's result for share_panel_item_layout, so the view must be that layout's root
   * and carry its layout tag.
   */
  @Deprecated
  public static SharePanelItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    return (SharePanelItemLayoutBinding)bind(component, view, R.layout.share_panel_item_layout);
  }
}
