/*
 * Fills a message row from a MessageContentBean: name, content and time go into three text views.
 * The icon, red dot, subtitle and divider are only located and never written. mapBindings finds
 * slots 1 to 3 by binding tag and slots 4 to 7 through the id table, in an eight-slot array whose
 * slot 0 is the root CardView. setMessage and invalidateAll set bits 0x1 and 0x2, and
 * executeBindings clears both under the lock and writes all three texts when either was set.
 */
package com.minobex.readingjourney.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class MessageListRecycleItemBindingImpl extends MessageListRecycleItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // These four views carry no expressions and are found by id. Slots 1 to 3 hold the text
        // views found by tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.minobex.readingjourney.R.id.view8, 4);
        sViewsWithIds.put(com.minobex.readingjourney.R.id.textView12, 5);
        sViewsWithIds.put(com.minobex.readingjourney.R.id.imageView, 6);
        sViewsWithIds.put(com.minobex.readingjourney.R.id.red_message, 7);
    }
    // views
    @NonNull
    private final CardView rootCard;

    public MessageListRecycleItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MessageListRecycleItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order follows the superclass parameters: iconImage gets slot 6, redMessageDot 7,
        // timeText 2, contentText 3, subtitleText 5, nameText 1 and dividerView 4.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[6]
            , (android.view.View) bindings[7]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[4]
            );
        this.rootCard = (CardView) bindings[0];
        this.rootCard.setTag(null);
        // Tags are cleared only on the root and on the three text views that mapBindings found by
        // tag.
        this.timeText.setTag(null);
        this.contentText.setTag(null);
        this.nameText.setTag(null);
        setRootTag(root);
        // Puts bit 0x2 in place of the all-ones start value and queues the first pass, so a row
        // bound with no message gets the time text "0".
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
            // 2 is the id setMessage also passes to notifyPropertyChanged; other ids return false
            // and change nothing.
            if (2 == variableId) {
                setMessage((com.minobex.readingjourney.model.bean.MessageListBean.MessagesBean.MessageContentBean) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    @Override
    public void setMessage(@Nullable com.minobex.readingjourney.model.bean.MessageListBean.MessagesBean.MessageContentBean Message) {
        this.message = Message;
        synchronized(this) {
            // ORing keeps a pending 0x2 from invalidateAll alongside the new-message bit.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        long messageTime = 0;
        java.lang.String messageName = null;
        // The bean is read into a local once, so all three texts come from the same object even if
        // setMessage replaces the field mid-pass.
        com.minobex.readingjourney.model.bean.MessageListBean.MessagesBean.MessageContentBean message = this.message;
        java.lang.String timeTextJavaLangStringMessageTime = null;
        java.lang.String messageContent = null;

        // Copies and zeroes the bits under the lock; a change arriving during this pass sets new
        // bits for the next one.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }


        // With a null message the time stays 0 and both strings stay null. The time becomes a
        // plain decimal string by concatenation, for example 1500 becomes "1500", with no date
        // formatting.
        if ((dirtyFlags & 0x3L) != 0) {


                if (message != null) {
                    // read Message.time
                    messageTime = message.getTime();
                    // read Message.content
                    messageContent = message.getContent();
                    // read Message.name
                    messageName = message.getName();
                }


                // read ("") + (Message.time)
                timeTextJavaLangStringMessageTime = ("") + (messageTime);
        }
        if ((dirtyFlags & 0x3L) != 0) {

            // This runs for either bit, so invalidateAll rewrites the texts just as a new message
            // does.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.timeText, timeTextJavaLangStringMessageTime);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, messageContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.nameText, messageName);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): Message
        flag 1 (0x2L): null
      flag mapping end*/
}
