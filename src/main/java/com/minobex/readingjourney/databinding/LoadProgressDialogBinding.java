/*
 * Typed holder for dialog_load_progress_layout, with a single TextView and no data variables. Its
 * static inflate and bind methods all end in ViewDataBinding with that layout id, filling in the
 * default binding component when none is passed. Each returns the concrete binding cast to this
 * type.
 */
package com.minobex.readingjourney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minobex.readingjourney.R;

public abstract class LoadProgressDialogBinding extends ViewDataBinding {
  // views
  @NonNull
  
  public final TextView textView;

  /**
   * The lone view is fixed at construction; _localFieldCount goes straight to ViewDataBinding.
   */
  protected LoadProgressDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }

  @NonNull
  public static LoadProgressDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default DataBindingComponent, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoadProgressDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast holds because inflateInternal builds the binding registered for this layout.
    return (LoadProgressDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_load_progress_layout, root, attachToRoot, component);
  }

  @NonNull
  public static LoadProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LoadProgressDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent, so the caller must attach the root.
    return (LoadProgressDialogBinding)ViewDataBinding.inflateInternal(inflater, R.layout.dialog_load_progress_layout, null, false, component);
  }

  public static LoadProgressDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoadProgressDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Wraps an existing dialog view instead of inflating one.
    return (LoadProgressDialogBinding)bind(component, view, R.layout.dialog_load_progress_layout);
  }
}
