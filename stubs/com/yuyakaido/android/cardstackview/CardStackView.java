// Stand-in for CardStackView (com.yuyakaido.android:card-stack-view), which no registry serves: a
// RecyclerView whose items a CardStackLayoutManager shows as a stack of cards.
package com.yuyakaido.android.cardstackview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CardStackView extends RecyclerView {

    public CardStackView(Context context) {
        this(context, null);
    }

    public CardStackView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        if (layout != null && !(layout instanceof CardStackLayoutManager)) {
            throw new IllegalArgumentException("CardStackView must be set CardStackLayoutManager.");
        }
        super.setLayoutManager(layout);
    }
}
