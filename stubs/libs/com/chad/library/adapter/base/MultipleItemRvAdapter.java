// Stands in for BaseRecyclerViewAdapterHelper 2.x's MultipleItemRvAdapter (com.chad.library.adapter.base),
// which no registry serves: an adapter whose rows are drawn by item providers, one per view type.
// Subclasses map an item to a view type (getViewType), register one provider per type
// (registerItemProvider, run by finishInitialize); each row takes its provider's layout and is bound
// by its provider's convert with the item's position among the data items.
package com.chad.library.adapter.base;

import android.view.ViewGroup;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.util.ProviderDelegate;

import java.util.List;

public abstract class MultipleItemRvAdapter<T, V extends BaseViewHolder> extends BaseQuickAdapter<T, V> {

    protected ProviderDelegate mProviderDelegate;

    public MultipleItemRvAdapter(List<T> data) {
        super(data);
    }

    /** Builds the providers; subclasses call it once their own fields are set. */
    public void finishInitialize() {
        mProviderDelegate = new ProviderDelegate();
        registerItemProvider();
    }

    protected abstract int getViewType(T t);

    public abstract void registerItemProvider();

    @Override
    protected int getDefItemViewType(int position) {
        return getViewType(mData.get(position));
    }

    @Override
    protected V onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, mProviderDelegate.getItemProviders().get(viewType).layout());
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void convert(V helper, T item) {
        BaseItemProvider<T, V> provider = mProviderDelegate.getItemProviders().get(helper.getItemViewType());
        provider.mContext = helper.itemView.getContext();
        // Unlike the library, which after convert also wires row taps to the provider's onClick
        // and onLongClick, this stub only binds the row.
        provider.convert(helper, item, helper.getLayoutPosition() - getHeaderLayoutCount());
    }
}
