/*
 * A ViewGroup that sizes itself as if children flowed left to right and wrapped onto new rows, but
 * lays them out in one row. Measuring computes the widest row and the summed row heights from
 * margin-inclusive child sizes. Layout then rebuilds the rows and rowHeights fields on each pass.
 * Both passes cast child params to MarginLayoutParams, which generateLayoutParams supplies for XML
 * children; children added from code need them too.
 */
package com.minobex.readingjourney.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FlowLayout extends ViewGroup {

    /**
     * Rows of children and their heights, cleared and refilled by each onLayout call.
     */
    List<List<View>> rows = new ArrayList<>();
    List<Integer> rowHeights = new ArrayList<>();

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);

        int mWidth = 0;
        int mHeight = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int cont = getChildCount();

        for (int i = 0; i < cont; i++) {
            View child = getChildAt(i);
            // 测量子View
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // Wraps when the child would overflow. Example: width 100 and children 60 and 50 wide
            // give rows of 60 and 50, so mWidth is 60 and mHeight is the two row heights added. A
            // first child wider than the row adds a zero-height row and starts its own row. Under
            // UNSPECIFIED the size is often 0, so each child gets its own row.
            if (lineWidth + childWidth > sizeWidth) {
                mWidth = Math.max(mWidth, lineWidth);
                mHeight += lineHeight;
                lineWidth = childWidth;
                lineHeight = childHeight;
            } else {
                lineWidth += childWidth;
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // The last row is never closed by an overflow, so it is added here. With no children
            // the size stays 0 by 0.
            if (i == cont - 1) {
                mWidth = Math.max(mWidth, lineWidth);
                mHeight += lineHeight;
            }
        }
        // EXACTLY uses the given size. AT_MOST and UNSPECIFIED both use the content size, which is
        // not clamped to the AT_MOST limit.
        setMeasuredDimension(modeWidth == MeasureSpec.EXACTLY ? sizeWidth : mWidth,
                modeHeight == MeasureSpec.EXACTLY ? sizeHeight : mHeight);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Layout uses a single row and never wraps. A child that would cross the width is laid out
        // empty and skipped.
        rows.clear();
        rowHeights.clear();

        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        List<View> lineViews = new ArrayList<>();
        int cont = getChildCount();
        for (int i = 0; i < cont; i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cWidth = child.getMeasuredWidth();
            int cHeight = child.getMeasuredHeight();

            int childWidth = cWidth + lp.leftMargin + lp.rightMargin;
            int childHeight = cHeight + lp.topMargin + lp.bottomMargin;

            // Example: width 100 and three children 40 wide. The first two fit at 40 and 80, and
            // the third would reach 120.
            if (lineWidth + childWidth > width) {
                // 范围不足
                child.layout(0, 0, 0, 0);
            } else {
                lineViews.add(child);
            }

            // A skipped child's width still counts, so once one child overflows, every later child
            // is skipped too. Each layout pass decides again, so a wider layout shows them.
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);

        }
        // One row is always added, even with no children.
        rowHeights.add(lineHeight);
        rows.add(lineViews);

        int left = 0;
        int top = 0;

        int lineNum = rows.size();
        for (int i = 0; i < lineNum; i++) {
            lineViews = rows.get(i);
            lineHeight = rowHeights.get(i);
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // GONE children are not placed and do not advance the left edge.
                if (child.getVisibility() == GONE) {
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();

                // Positions start at the parent's top left corner. Only child margins are added,
                // and each child advances left by its width plus both margins.
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                int cr = cl + child.getMeasuredWidth();
                int cb = ct + child.getMeasuredHeight();

                child.layout(cl, ct, cr, cb);
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            left = 0;
            top += lineHeight;
        }
    }


    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
