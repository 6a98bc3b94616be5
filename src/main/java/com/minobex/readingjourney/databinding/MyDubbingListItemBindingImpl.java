/*
 * Fills one dubbing row from a DubbingItemBean: level and name texts, a cover image, a star count,
 * and a select icon. The icon's drawable follows isDelete and its visibility follows canEdit.
 * Slots 1 to 5 of an eight-slot array are found by binding tag, and slots 6 and 7, the score and
 * time texts, by id; those two are never written here. setDubbingItem sets bit 0x1 and
 * invalidateAll sets 0x2, each followed by a rebind request. executeBindings clears the bits under
 * the lock, reads the item once and updates the five bound views.
 */
package com.minobex.readingjourney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.minobex.readingjourney.R;

public class MyDubbingListItemBindingImpl extends MyDubbingListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Only the score and time texts are found by id, since neither carries an expression.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.minobex.readingjourney.R.id.dubScoreText, 6);
        sViewsWithIds.put(com.minobex.readingjourney.R.id.dubTime, 7);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout rootLayout;

    public MyDubbingListItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root in 0, the five tagged views in 1 to 5, and the two id-only views
        // in 6 and 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MyDubbingListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Superclass order: levelText gets slot 4, nameText 3, coverImage 2, ratingBar 5,
        // scoreText 6, selectIcon 1 and timeText 7.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.RatingBar) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[7]
            );
        // Clears the tags on the five views found by tag and, below, on the root.
        this.levelText.setTag(null);
        this.nameText.setTag(null);
        this.coverImage.setTag(null);
        this.ratingBar.setTag(null);
        this.selectIcon.setTag(null);
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Puts bit 0x2 in place of the all-ones start value and queues the first pass, so a row
        // with no item is still given defaults.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
                return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // 6 matches the id setDubbingItem passes to notifyPropertyChanged; other ids are
            // refused with false.
            if (6 == variableId) {
                setDubbingItem((com.minobex.readingjourney.model.bean.DubbingItemBean) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setDubbingItem(@Nullable com.minobex.readingjourney.model.bean.DubbingItemBean DubbingItem) {
        this.dubbingItem = DubbingItem;
        synchronized(this) {
            // ORing keeps a pending 0x2 from invalidateAll alongside the new-item bit.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        android.graphics.drawable.Drawable selectIconAndroidDrawableDubSelectorSelectedSelectIconAndroidDrawableDubSelectorNormalDubingItemGetIsDeleteDubingItem = null;
        int dubingItemStar = 0;
        int selectIconVisibileDubingItemCanEditDubingItemGone = 0;
        boolean dubingItemGetIsDeleteDubingItem = false;
        java.lang.String nameTextEnameDubingItem = null;
        java.lang.String levelTextLevelDescDubingItem = null;
        // A null item leaves star at 0, both booleans false and every string null.
        com.minobex.readingjourney.model.bean.DubbingItemBean dubingItem = dubbingItem;
        boolean dubingItemCanEditDubingItem = false;
        java.lang.String dubingItemCoverThumbnailUrl = null;

        // Copies and zeroes the bits under the lock; an item set during this pass sets new bits
        // for the next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }


        if ((dirtyFlags & 0x3L) != 0) {


                if (dubingItem != null) {
                    // read dubingItem.ename
                    nameTextEnameDubingItem = dubingItem.getEname();
                    // read dubingItem.levelDesc
                    levelTextLevelDescDubingItem = dubingItem.getLevelDesc();
                    // read dubingItem.isDelete
                    dubingItemGetIsDeleteDubingItem = dubingItem.isDelete();
                    // read dubingItem.star
                    dubingItemStar = dubingItem.getStar();
                    // read dubingItem.canEdit
                    dubingItemCanEditDubingItem = dubingItem.getCanEdit();
                    // read dubingItem.coverThumbnailUrl
                    dubingItemCoverThumbnailUrl = dubingItem.getCoverThumbnailUrl();
                }
            // These branch bits go on the local copy only; the choices below test the booleans
            // directly.
            if((dirtyFlags & 0x3L) != 0) {
                if(dubingItemGetIsDeleteDubingItem) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(dubingItemCanEditDubingItem) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // Example: isDelete true picks dub_selector_selected, while false, or a null item,
                // picks dub_selector_normal.
                if (dubingItemGetIsDeleteDubingItem) {
                    selectIconAndroidDrawableDubSelectorSelectedSelectIconAndroidDrawableDubSelectorNormalDubingItemGetIsDeleteDubingItem = getDrawableFromResource(selectIcon, R.drawable.dub_selector_selected);
                } else {
                    selectIconAndroidDrawableDubSelectorSelectedSelectIconAndroidDrawableDubSelectorNormalDubingItemGetIsDeleteDubingItem = getDrawableFromResource(selectIcon, R.drawable.dub_selector_normal);
                }
            // read dubingItem.canEdit ? View.VISIBLE : View.GONE
            selectIconVisibileDubingItemCanEditDubingItemGone = ((dubingItemCanEditDubingItem) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.levelText, levelTextLevelDescDubingItem);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, nameTextEnameDubingItem);
            com.minobex.readingjourney.util.BindingAdaptersKt.bindImage(this.coverImage, dubingItemCoverThumbnailUrl, null, null, null, null, null, null);
            // setNumStars sets how many stars the bar draws, so a star value of 3 gives a
            // three-star bar and a null item gives zero stars.
            this.ratingBar.setNumStars(dubingItemStar);
            androidx.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.selectIcon, selectIconAndroidDrawableDubSelectorSelectedSelectIconAndroidDrawableDubSelectorNormalDubingItemGetIsDeleteDubingItem);
            // With canEdit false the icon is GONE whatever drawable isDelete chose. For example,
            // isDelete true with canEdit false puts the selected drawable on a hidden icon.
            this.selectIcon.setVisibility(selectIconVisibileDubingItemCanEditDubingItemGone);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dubingItem
        flag 1 (0x2L): null
      flag mapping end*/
}
