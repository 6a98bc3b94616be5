/*
 * A compound permission row that inflates its own layout into itself and fills it from XML
 * attributes. The showRed flag chooses which of two image views shows the icon. The title and
 * content come from text attributes.
 */
package com.minobex.readingjourney.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minobex.readingjourney.R;

public class JourneyPermissionItem extends RelativeLayout{

    public TextView titleView;
    public TextView contentView;
    public ImageView iconView;
    public ImageView redIconView;
    public Context context;

    public JourneyPermissionItem(Context context) {
        this(context, null);
    }

    public JourneyPermissionItem(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JourneyPermissionItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(attrs,defStyleAttr);
    }
    /**
     * Called from the constructor, so an override runs before the subclass's own fields are set.
     * Any layout it returns must still contain the four ids looked up below.
     */
    public int getLayoutId() {
        return R.layout.journey_permission_item;
    }

    private void initViews(AttributeSet attrs, int defStyleAttr) {
        // attachToRoot is true, so the inflated views become children of this RelativeLayout.
        View mainView = LayoutInflater.from(context).inflate(getLayoutId(), this, true);
        iconView = mainView.findViewById(R.id.journey_permission_icon);
        redIconView = mainView.findViewById(R.id.journey_permission_icon_red);
        titleView = mainView.findViewById(R.id.journey_permission_title);
        contentView = mainView.findViewById(R.id.journey_permission_content);
        // The icon must be set: otherwise getResourceId gives 0 and getDrawable(0) throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.JourneyPermissionItem, defStyleAttr, 0);
        boolean showRed = typedArray.getBoolean(R.styleable.JourneyPermissionItem_permissionShowRed, false);
        if (showRed){
            iconView.setVisibility(GONE);
            redIconView.setVisibility(VISIBLE);
            redIconView.setImageDrawable(getResources().getDrawable(typedArray.getResourceId(R.styleable.JourneyPermissionItem_permissionIcon,0)));
        }else {
            iconView.setImageDrawable(getResources().getDrawable(typedArray.getResourceId(R.styleable.JourneyPermissionItem_permissionIcon,0)));
        }
        // An absent text attribute yields null, which TextView shows as empty text.
        titleView.setText(typedArray.getText(R.styleable.JourneyPermissionItem_permissionTitle));
        contentView.setText(typedArray.getText(R.styleable.JourneyPermissionItem_permissionContent));
    }
}
