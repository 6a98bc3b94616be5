/*
 * Declares the library screen's binding: fourteen final view references taken from
 * R.layout.library_fragment, plus static factories that inflate that layout or bind a view already
 * inflated from it. Every factory ends in ViewDataBinding.inflateInternal or bind with that one
 * layout id. The result is cast to this type. Overloads without a component argument use
 * DataBindingUtil's default component, and the deprecated ones let the caller pass one.
 */
package com.minobex.readingjourney.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.minobex.readingjourney.R;
import com.google.android.flexbox.FlexboxLayout;

public abstract class LibraryFragmentBinding extends ViewDataBinding {
  @NonNull
  public final View headerDivider;

  @NonNull
  public final ConstraintLayout libraryContainer;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final RecyclerView libraryRecycler;

  @NonNull
  public final TextView libraryTitle;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final View shadowView;

  @NonNull
  public final TextView moreText;

  @NonNull
  public final LinearLayout sortLayout;

  @NonNull
  public final FlexboxLayout tagsLayout;

  @NonNull
  public final TextView sortText;

  @NonNull
  public final TextView searchText;

  /**
   * A subclass must pass the views in this exact parameter order. Several arguments share the type
   * TextView or LinearLayout, so a swapped pair would still compile but wire the wrong view to a
   * field.
   */
  protected LibraryFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View headerDivider, ConstraintLayout libraryContainer, TextView titleText,
      TextView countText, RecyclerView libraryRecycler, TextView libraryTitle,
      LinearLayout filterLayout, ImageView coverImage, View shadowView, TextView moreText,
      LinearLayout sortLayout, FlexboxLayout tagsLayout, TextView sortText, TextView searchText) {
    // _localFieldCount is the number of observed fields the base class tracks; the subclass passes
    // zero.
    super(_bindingComponent, _root, _localFieldCount);
    this.headerDivider = headerDivider;
    this.libraryContainer = libraryContainer;
    this.titleText = titleText;
    this.countText = countText;
    this.libraryRecycler = libraryRecycler;
    this.libraryTitle = libraryTitle;
    this.filterLayout = filterLayout;
    this.coverImage = coverImage;
    this.shadowView = shadowView;
    this.moreText = moreText;
    this.sortLayout = sortLayout;
    this.tagsLayout = tagsLayout;
    this.sortText = sortText;
    this.searchText = searchText;
  }

  @NonNull
  public static LibraryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; root and attachToRoot keep LayoutInflater's usual
    // meaning of parent and attach-now.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibraryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
    return (LibraryFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.library_fragment, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static LibraryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Used when no parent is at hand; it ends in the variant below that passes a null parent and
    // false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LibraryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object bindingComponent) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a container itself.
    return (LibraryFragmentBinding)ViewDataBinding.inflateInternal(inflater, R.layout.library_fragment, null, false, bindingComponent);
  }

  public static LibraryFragmentBinding bind(@NonNull View view) {
    // Wraps a view inflated from library_fragment elsewhere, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LibraryFragmentBinding bind(@NonNull View view, @Nullable Object bindingComponent) {
    // bind is given the library_fragment layout id, so the view passed in has to come from that
    // layout for the cast to fit.
    return (LibraryFragmentBinding)bind(bindingComponent, view, R.layout.library_fragment);
  }
}
