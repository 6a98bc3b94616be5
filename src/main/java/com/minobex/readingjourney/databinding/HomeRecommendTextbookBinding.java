/*
 * Declares the typed view holder for home_recommend_textbook_layout: six view references fixed at
 * construction, plus one BookContentBean variable. Callers get an instance from inflate or bind.
 * Every overload ends in ViewDataBinding with this layout id, and the default binding component is
 * filled in when none is passed. A concrete subclass such as HomeRecommendTextbookBindingImpl
 * supplies the views and implements setBookContent, which is the only way to replace the bean and
 * start a rebind.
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

public abstract class HomeRecommendTextbookBinding extends ViewDataBinding {
  // views
  @NonNull
  
  public final View checkCollect;
  @NonNull
  
  public final ImageView cover;
  @NonNull
  
  public final ImageView selectBtn;
  @NonNull
  
  public final TextView levelDesc;
  @NonNull
  
  public final TextView ename;
  @NonNull
  
  public final TextView statusText;

  //variables
  @Bindable

  protected com.minobex.readingjourney.model.bean.BookContentBean bookContent;

  /**
   * Each view is stored once in a final field, so a binding stays tied to the one inflated layout
   * for its whole life. _localFieldCount is passed straight to ViewDataBinding.
   */
  protected HomeRecommendTextbookBinding(Object _bindingComponent, View _root, int _localFieldCount, View checkCollect, ImageView cover, ImageView selectBtn, TextView levelDesc, TextView ename, TextView statusText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkCollect = checkCollect;
    this.cover = cover;
    this.selectBtn = selectBtn;
    this.levelDesc = levelDesc;
    this.ename = ename;
    this.statusText = statusText;
  }
    /**
     * Returns the last bean given to setBookContent, or null before any call.
     */
    @Nullable
    public com.minobex.readingjourney.model.bean.BookContentBean getBookContent() {
        return bookContent;
    }

    /**
     * Implementations store the bean, mark it dirty and schedule a rebind, so the views change on
     * the next binding pass rather than inside this call.
     */
    public abstract void setBookContent(@Nullable com.minobex.readingjourney.model.bean.BookContentBean bookContent);
  @NonNull
  public static HomeRecommendTextbookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default DataBindingComponent DataBindingUtil holds, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HomeRecommendTextbookBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds because inflateInternal builds the binding class registered for this layout
    // resource.
    return (HomeRecommendTextbookBinding)ViewDataBinding.inflateInternal(inflater, R.layout.home_recommend_textbook_layout, root, attachToRoot, component);
  }

  @NonNull
  public static HomeRecommendTextbookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static HomeRecommendTextbookBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false returns a root view that the caller must add to a
    // parent itself.
    return (HomeRecommendTextbookBinding)ViewDataBinding.inflateInternal(inflater, R.layout.home_recommend_textbook_layout, null, false, component);
  }

  public static HomeRecommendTextbookBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static HomeRecommendTextbookBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps a view of this layout that is already inflated instead of inflating a new one.
    return (HomeRecommendTextbookBinding)bind(component, view, R.layout.home_recommend_textbook_layout);
  }
}
