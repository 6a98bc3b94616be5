/*
 * Holds the views of dub_pre_list_item (a RatingBar and two TextViews) and a TolmProveBean
 * variable. Callers get it through inflate or bind, which end in ViewDataBinding with that layout
 * id and use the default component when none is given. PreListItemBindingImpl implements
 * setTolmProve to store the bean and schedule the text update.
 */
package com.minobex.readingjourney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minobex.readingjourney.R;

public abstract class PreListItemBinding extends ViewDataBinding {
  // views
  @NonNull
  
  public final RatingBar ratingView;
  @NonNull
  
  public final TextView cnText;
  @NonNull
  
  public final TextView enText;

  //variables
  @Bindable

  protected com.minobex.readingjourney.model.bean.TolmProveBean tolmProve;

  /**
   * The views are final and set once; _localFieldCount is passed straight to ViewDataBinding.
   */
  protected PreListItemBinding(Object _bindingComponent, View _root, int _localFieldCount, RatingBar ratingView, TextView cnText, TextView enText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ratingView = ratingView;
    this.cnText = cnText;
    this.enText = enText;
  }
    
    /**
     * Returns null until setTolmProve has been called with a bean.
     */
    @Nullable
    public com.minobex.readingjourney.model.bean.TolmProveBean getTolmProve() {
        return tolmProve;
    }

    /**
     * Implementations store the bean and request a rebind, so the texts change on the next pass,
     * not during this call.
     */
    public abstract void setTolmProve(@Nullable com.minobex.readingjourney.model.bean.TolmProveBean tolmProve);
  @NonNull
  public static PreListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PreListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds because inflateInternal builds the binding registered for dub_pre_list_item.
    return (PreListItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dub_pre_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static PreListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PreListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and no attach leave the returned root unattached.
    return (PreListItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dub_pre_list_item, null, false, component);
  }

  public static PreListItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PreListItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view of this layout that is already inflated.
    return (PreListItemBinding)bind(component, view, R.layout.dub_pre_list_item);
  }
}
