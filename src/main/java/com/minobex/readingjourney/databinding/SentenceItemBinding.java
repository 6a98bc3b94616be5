/*
 * Holds the views of dub_home_list_item (a point icon and Chinese and English text views) and a
 * SentencesBean variable. Every inflate and bind overload ends in ViewDataBinding with that layout
 * id, and the default component is used when none is given. SentenceItemBindingImpl implements
 * setSentence, which stores the bean and schedules the text update.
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

public abstract class SentenceItemBinding extends ViewDataBinding {
  // views
  @NonNull
  
  public final ImageView pointIcon;
  @NonNull
  
  public final TextView chineseText;
  @NonNull
  
  public final TextView englishText;

  //variables
  @Bindable

  protected com.minobex.readingjourney.model.bean.SentencesBean sentence;

  /**
   * Each view is assigned once to a final field; _localFieldCount is passed to ViewDataBinding
   * unchanged.
   */
  protected SentenceItemBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView pointIcon, TextView chineseText, TextView englishText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pointIcon = pointIcon;
    this.chineseText = chineseText;
    this.englishText = englishText;
  }
    
    /**
     * Returns the bean last passed to setSentence, or null before the first call.
     */
    @Nullable
    public com.minobex.readingjourney.model.bean.SentencesBean getSentence() {
        return sentence;
    }

    /**
     * Implementations store the sentence and request a rebind; the texts update on the next
     * binding pass.
     */
    public abstract void setSentence(@Nullable com.minobex.readingjourney.model.bean.SentencesBean sentence);
  @NonNull
  public static SentenceItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SentenceItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds because inflateInternal builds the binding registered for dub_home_list_item.
    return (SentenceItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dub_home_list_item, root, attachToRoot, component);
  }

  @NonNull
  public static SentenceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SentenceItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Without a parent, the caller attaches the returned root itself.
    return (SentenceItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dub_home_list_item, null, false, component);
  }

  public static SentenceItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SentenceItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an already inflated view of this layout instead of inflating anew.
    return (SentenceItemBinding)bind(component, view, R.layout.dub_home_list_item);
  }
}
