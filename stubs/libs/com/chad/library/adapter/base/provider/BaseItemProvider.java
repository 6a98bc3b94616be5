// Stands in for BaseRecyclerViewAdapterHelper 2.x's BaseItemProvider (com.chad.library.adapter.base.provider),
// which no registry serves: draws the rows of one view type in a MultipleItemRvAdapter. mContext is
// the row's context, set before each convert.
package com.chad.library.adapter.base.provider;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Unlike the library's provider, this has no mData, onClick or onLongClick.
 */
public abstract class BaseItemProvider<T, V extends BaseViewHolder> {

    public Context mContext;

    public abstract int viewType();

    public abstract int layout();

    public abstract void convert(V helper, T data, int position);
}
