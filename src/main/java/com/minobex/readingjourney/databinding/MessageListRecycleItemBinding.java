/*
 * Declares the binding for one message row: seven final view references and a bindable
 * MessageContentBean, with static factories for R.layout.message_list_recycle_item. The message is
 * read through getMessage and written only through the abstract setMessage, which the subclass
 * implements. The inflate and bind overloads all go to ViewDataBinding with that one layout id.
 * They use DataBindingUtil's default component unless a deprecated overload supplies one.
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
import com.minobex.readingjourney.model.bean.MessageListBean;

public abstract class MessageListRecycleItemBinding extends ViewDataBinding {
  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final View redMessageDot;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final View dividerView;

  @Bindable
  protected MessageListBean.MessagesBean.MessageContentBean message;

  /**
   * The subclass passes views in this parameter order; five share the type TextView or View, so a
   * swapped argument would still compile.
   */
  protected MessageListRecycleItemBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView iconImage, View redMessageDot, TextView timeText,
      TextView contentText, TextView subtitleText, TextView nameText, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.iconImage = iconImage;
    this.redMessageDot = redMessageDot;
    this.timeText = timeText;
    this.contentText = contentText;
    this.subtitleText = subtitleText;
    this.nameText = nameText;
    this.dividerView = dividerView;
  }

  @Nullable
  public MessageListBean.MessagesBean.MessageContentBean getMessage() {
    // Returns null until setMessage has stored a bean.
    return message;
  }

  /**
   * Implementations store the bean and schedule the views to be refreshed from it.
   */
  public abstract void setMessage(@Nullable MessageListBean.MessagesBean.MessageContentBean message);

  @NonNull
  public static MessageListRecycleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; attachToRoot decides whether the row is added to root
    // straight away.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MessageListRecycleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (MessageListRecycleItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.message_list_recycle_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static MessageListRecycleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static MessageListRecycleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must add the returned root
    // itself.
    return (MessageListRecycleItemBinding)ViewDataBinding.inflateInternal(inflater, R.layout.message_list_recycle_item, null, false, bindingComponent);
  }

  public static MessageListRecycleItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MessageListRecycleItemBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // bind is given the message_list_recycle_item layout id, so the view has to come from that
    // layout.
    return (MessageListRecycleItemBinding)bind(bindingComponent, view, R.layout.message_list_recycle_item);
  }
}
