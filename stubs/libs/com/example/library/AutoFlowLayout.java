// Stands in for AutoFlowLayout (com.example.library), which no registry serves: a layout that puts
// its children in a row, left to right, and starts a new row below when the next child does not
// fit. Spaces (px) go between children and between rows. In single-line mode only the children
// that fit in the first row are shown.
package com.example.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AutoFlowLayout extends ViewGroup {

    private boolean singleLine;
    private int horizontalSpace;
    private int verticalSpace;
    private int usedWidth;

    public AutoFlowLayout(Context context) {
        super(context);
    }

    public AutoFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        requestLayout();
    }

    /** Space between rows. */
    public void setVerticalSpace(int space) {
        verticalSpace = space;
        requestLayout();
    }

    /** Space between neighbours in a row. */
    public void setHorizontalSpace(int space) {
        horizontalSpace = space;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int height = flow(width, false);
        setMeasuredDimension(resolveSize(usedWidth, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l, true);
    }

    // Places the children in rows within width (when layout is true); returns the height they take.
    private int flow(int width, boolean layout) {
        int left = getPaddingLeft();
        int right = width - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        boolean full = false;
        usedWidth = left;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > left && x + w > right) {
                if (singleLine) {
                    full = true;
                } else {
                    x = left;
                    y += rowHeight + verticalSpace;
                    rowHeight = 0;
                }
            }
            if (full) {
                if (layout) {
                    child.layout(0, 0, 0, 0);
                }
                continue;
            }
            if (layout) {
                child.layout(x, y, x + w, y + h);
            }
            usedWidth = Math.max(usedWidth, x + w);
            x += w + horizontalSpace;
            rowHeight = Math.max(rowHeight, h);
        }
        usedWidth += getPaddingRight();
        return y + rowHeight + getPaddingBottom();
    }
}
