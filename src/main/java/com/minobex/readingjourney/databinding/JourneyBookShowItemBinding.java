/*
 * Holds the views of journey_book_show_item_layout (a cover image and three text views) and a
 * BookContentBean variable for a subclass to bind into them. Every inflate and bind overload ends
 * in ViewDataBinding with that layout id, and the default binding component is filled in when the
 * caller passes none. setBookContent is abstract, so the subclass decides how a new bean reaches
 * the views.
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
import com.minobex.readingjourney.model.bean.BookContentBean;

public abstract class JourneyBookShowItemBinding extends ViewDataBinding {
  // views
  @NonNull
  

  public final ImageView cover;
  @NonNull
  public final TextView nameText;
  @NonNull

  public final TextView unitNameText;
  @NonNull

  public final TextView statusText;

  //variables
  @Bindable

  protected BookContentBean bookContent;


  /**
   * The views are final and assigned once, from the array the subclass maps out of the layout.
   */
  protected JourneyBookShowItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView cover, TextView nameText, TextView unitNameText, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cover = cover;
    this.nameText = nameText;
    this.unitNameText = unitNameText;
    this.statusText = statusText;
  }
    
    /**
     * Returns null until a subclass has stored a bean through setBookContent.
     */
    @Nullable
    public BookContentBean getBookContent() {
        return bookContent;
    }
    
  @NonNull
  public static JourneyBookShowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the overload below with the default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static JourneyBookShowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds because the runtime builds the binding registered for this layout id.
    return (JourneyBookShowItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.journey_book_show_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static JourneyBookShowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static JourneyBookShowItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false means the caller attaches the returned root itself.
    return (JourneyBookShowItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.journey_book_show_item_layout, null, false, component);
  }

  public static JourneyBookShowItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static JourneyBookShowItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view of this layout that already exists instead of inflating a new one.
    return (JourneyBookShowItemBinding)bind(component, view, R.layout.journey_book_show_item_layout);
  }

  /**
   * The only setter for bookContent; the field is protected so that the implementing subclass can
   * assign it.
   */
  public abstract void setBookContent(@Nullable BookContentBean bookContent);
}
