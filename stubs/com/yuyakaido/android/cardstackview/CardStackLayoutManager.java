// Stand-in for CardStackView's layout manager (com.yuyakaido.android:card-stack-view), which no
// registry serves: lays the first items out as a stack, the first on top and each next one behind
// it, smaller and shifted toward the StackFrom side, up to the visible count.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CardStackLayoutManager extends RecyclerView.LayoutManager {
    private static final float SCALE_INTERVAL = 0.95f;

    private final float translationInterval;
    private StackFrom stackFrom = StackFrom.None;
    private SwipeableMethod swipeableMethod = SwipeableMethod.None;
    private int visibleCount = 3;

    public CardStackLayoutManager(Context context) {
        translationInterval = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setStackFrom(StackFrom stackFrom) {
        this.stackFrom = stackFrom;
        requestLayout();
    }

    public void setSwipeableMethod(SwipeableMethod swipeableMethod) {
        this.swipeableMethod = swipeableMethod;
    }

    public void setVisibleCount(int visibleCount) {
        if (visibleCount < 1) throw new IllegalArgumentException("VisibleCount must be greater than 0.");
        this.visibleCount = visibleCount;
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return swipeableMethod != SwipeableMethod.None;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int count = Math.min(visibleCount, state.getItemCount());
        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop();
        int parentRight = getWidth() - getPaddingRight();
        int parentBottom = getHeight() - getPaddingBottom();
        // The last card is added first so that the first one is drawn on top of it.
        for (int position = count - 1; position >= 0; position--) {
            View card = recycler.getViewForPosition(position);
            addView(card);
            measureChildWithMargins(card, 0, 0);
            layoutDecoratedWithMargins(card, parentLeft, parentTop, parentRight, parentBottom);
            float scale = (float) Math.pow(SCALE_INTERVAL, position);
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.setTranslationX(stackFrom.dx * translationInterval * position);
            card.setTranslationY(stackFrom.dy * translationInterval * position);
        }
    }
}
