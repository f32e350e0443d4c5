/*
 * A grid layout manager that sets its own height to the sum of its row heights instead of relying
 * on auto-measure. Auto-measure is switched off so this onMeasure runs. It then measures the first
 * cell of each row at an exact span width and adds up those heights plus vertical padding.
 */
package com.garteno.hdcLecturer.model.multiplechoice;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * 放在 ScrollView 里的网格，高度随内容撑开：ScrollView 只给剩下的可见高度，自动测量会按它截断，
 * 所以这里按行数量出整个网格的高度
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        // Each cell gets an exact width equal to the inner width split across the spans; for
        // example, 400 px wide with 20 px padding on each side and 4 spans gives 90 px per cell.
        int cellWidthSpec = View.MeasureSpec.makeMeasureSpec((width - getPaddingLeft() - getPaddingRight()) / getSpanCount(),
                View.MeasureSpec.EXACTLY);
        int height = getPaddingTop() + getPaddingBottom();
        // 每行量第一格（各格同高）
        for (int i = 0; i < state.getItemCount(); i += getSpanCount()) {
            // Stepping by the span count visits only the first item of each row, so 9 items in 4
            // spans measure items 0, 4 and 8, which is three rows. Each view is recycled after
            // measuring so layout can reuse it.
            View cell = recycler.getViewForPosition(i);
            // The parent height is unspecified, so a wrap_content cell reports its natural height
            // and a fixed-height cell keeps the height it was given.
            int cellHeightSpec = ViewGroup.getChildMeasureSpec(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    0, cell.getLayoutParams().height);
            cell.measure(cellWidthSpec, cellHeightSpec);
            height += cell.getMeasuredHeight();
            recycler.recycleView(cell);
        }
        setMeasuredDimension(width, height);
    }
}
