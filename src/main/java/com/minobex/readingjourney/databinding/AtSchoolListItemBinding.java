/*
 * Declares what the at_school_list_item row exposes: a nullable BookContentBean variable and six
 * final view references that a subclass receives in its constructor and fills from the bean.
 * Callers get an instance by inflating the layout or by wrapping an existing view with bind.
 * Overloads without a component argument supply DataBindingUtil's default component and delegate
 * to the deprecated overloads, which pass the layout resource to ViewDataBinding.
 */
package com.minobex.readingjourney.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minobex.readingjourney.model.bean.BookContentBean;

public abstract class AtSchoolListItemBinding extends ViewDataBinding {
    /**
     * Returned by getBookContent; setBookContent in the subclass both assigns it and marks the
     * views dirty, which a plain field write would not.
     */
    @Bindable
    protected BookContentBean bookContent;

    // views
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final ImageView thumbnailImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final TextView levelText;
    @NonNull
    public final TextView studyTimeText;

    @Nullable
    public BookContentBean  getBookContent() {
        return bookContent;
    }

    /**
     * Accepts null; implementations keep the bean and request a rebind instead of updating views
     * immediately.
     */
    public abstract void setBookContent(@Nullable BookContentBean bookContent);


    /**
     * The views are final and must all be provided here; localFieldCount is forwarded unchanged.
     */
    protected AtSchoolListItemBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.ImageView coverImage, android.widget.ImageView thumbnailImage, android.widget.TextView titleText, android.widget.TextView subtitleText, android.widget.TextView levelText, android.widget.TextView studyTimeText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.coverImage = coverImage;
        this.thumbnailImage = thumbnailImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.levelText = levelText;
        this.studyTimeText = studyTimeText;
    }

    @NonNull
    public static AtSchoolListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only contributes layout parameters and the row is returned
        // unattached.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AtSchoolListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, com.minobex.readingjourney.R.layout.at_school_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static AtSchoolListItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with neither parent nor attachment, so no parent layout parameters are applied.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AtSchoolListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, com.minobex.readingjourney.R.layout.at_school_list_item, null, false, component);
    }

    /**
     * The view must have been inflated from at_school_list_item, because the result is cast to
     * this type.
     */
    public static AtSchoolListItemBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AtSchoolListItemBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (AtSchoolListItemBinding)bind(component, view, com.minobex.readingjourney.R.layout.at_school_list_item);
    }

}
