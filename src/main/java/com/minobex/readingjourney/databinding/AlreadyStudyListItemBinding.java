/*
 * Declares what the already_study_list_item row exposes: a nullable BookContentBean variable and
 * seven final view references, one of them the app's RatingView, that a subclass receives through
 * the constructor and fills from the bean. Callers obtain an instance by inflating the layout or
 * by wrapping an existing view with bind. Overloads without a component argument forward
 * DataBindingUtil's default component to the deprecated overloads, which pass the layout resource
 * to ViewDataBinding.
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
import com.minobex.readingjourney.view.RatingView;

public abstract class AlreadyStudyListItemBinding extends ViewDataBinding {
    /**
     * Returned by getBookContent; only going through setBookContent marks the views dirty, so a
     * direct field write would not refresh them.
     */
    @Bindable
    protected BookContentBean bookContent;

    // views
    @NonNull
    public final ImageView coverImage;
    @NonNull
    public final RatingView ratingView;
    @NonNull
    public final TextView answerNumberText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView levelText;
    @NonNull
    public final TextView studyTimeText;
    @NonNull
    public final TextView dubbingResultText;

    @Nullable
    public BookContentBean  getBookContent() {
        return bookContent;
    }

    /**
     * Accepts null; implementations record the bean and request a rebind instead of touching the
     * views right away.
     */
    public abstract void setBookContent(@Nullable BookContentBean bookContent);


    /**
     * Every view is final and must be supplied here, so the set of views is fixed once the binding
     * exists; localFieldCount is passed straight to ViewDataBinding.
     */
    protected AlreadyStudyListItemBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.ImageView coverImage, RatingView ratingView, android.widget.TextView answerNumberText, android.widget.TextView titleText, android.widget.TextView levelText, android.widget.TextView studyTimeText, android.widget.TextView dubbingResultText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.coverImage = coverImage;
        this.ratingView = ratingView;
        this.answerNumberText = answerNumberText;
        this.titleText = titleText;
        this.levelText = levelText;
        this.studyTimeText = studyTimeText;
        this.dubbingResultText = dubbingResultText;
    }

    @NonNull
    public static AlreadyStudyListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only provides layout parameters and the row is returned
        // unattached.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AlreadyStudyListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, com.minobex.readingjourney.R.layout.already_study_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static AlreadyStudyListItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with no parent view and no attachment, so no parent layout parameters are
        // applied.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AlreadyStudyListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, com.minobex.readingjourney.R.layout.already_study_list_item, null, false, component);
    }

    /**
     * The view must come from already_study_list_item, because the result is cast to this type.
     */
    public static AlreadyStudyListItemBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AlreadyStudyListItemBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (AlreadyStudyListItemBinding)bind(component, view, com.minobex.readingjourney.R.layout.already_study_list_item);
    }

}
