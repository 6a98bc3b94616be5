/*
 * Declares what the already_bough_list_item row exposes: a nullable ProductBean variable and seven
 * final view references that a subclass receives through the constructor and fills from that bean.
 * Instances come from inflating the layout through an inflate overload or from wrapping an already
 * inflated view with bind. Each overload without a component argument forwards DataBindingUtil's
 * default component to the deprecated overload, which passes the layout resource to
 * ViewDataBinding.
 */
package com.minobex.readingjourney.databinding;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.minobex.readingjourney.model.bean.ProductBean;

public abstract class AlreadyBoughListItemBinding extends ViewDataBinding {
    /**
     * Returned by getProduct; the subclass setter assigns it and also marks the views dirty, so
     * assigning the field alone would leave the views showing the old bean.
     */
    @Bindable
    protected ProductBean product;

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
    public final TextView codeText;
    @NonNull
    public final TextView stateText;

    @Nullable
    public ProductBean  getProduct() {
        return product;
    }

    /**
     * Accepts null; implementations store the bean, notify listeners and request a rebind instead
     * of writing the views at once.
     */
    public abstract void setProduct(@Nullable ProductBean product);


    /**
     * The view fields are final, so every view must be handed in here and stays fixed for the life
     * of the binding; localFieldCount goes unchanged to ViewDataBinding.
     */
    protected AlreadyBoughListItemBinding(Object bindingComponent, android.view.View root, int localFieldCount
        , android.widget.ImageView coverImage, android.widget.ImageView thumbnailImage, android.widget.TextView titleText, android.widget.TextView subtitleText, android.widget.TextView levelText, android.widget.TextView codeText, android.widget.TextView stateText
    ) {
        super(bindingComponent, root, localFieldCount);
        this.coverImage = coverImage;
        this.thumbnailImage = thumbnailImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.levelText = levelText;
        this.codeText = codeText;
        this.stateText = stateText;
    }

    @NonNull
    public static AlreadyBoughListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, root only supplies layout parameters and the new row is not
        // added to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AlreadyBoughListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, com.minobex.readingjourney.R.layout.already_bough_list_item, root, attachToRoot, component);
    }

    @NonNull
    public static AlreadyBoughListItemBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Inflates with no parent and no attachment, so the root view gets no parent layout
        // parameters.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static AlreadyBoughListItemBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, com.minobex.readingjourney.R.layout.already_bough_list_item, null, false, component);
    }

    /**
     * Wraps a view that was already inflated from already_bough_list_item; the result is cast to
     * this type.
     */
    public static AlreadyBoughListItemBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static AlreadyBoughListItemBinding bind(@NonNull android.view.View view, @Nullable Object component) {
        return (AlreadyBoughListItemBinding)bind(component, view, com.minobex.readingjourney.R.layout.already_bough_list_item);
    }

}
