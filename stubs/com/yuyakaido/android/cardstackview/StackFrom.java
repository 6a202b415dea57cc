// Stand-in for CardStackView's stacking side (com.yuyakaido.android:card-stack-view), which no
// registry serves: where the cards behind the top one peek out.
package com.yuyakaido.android.cardstackview;

public enum StackFrom {
    None(0, 0),
    TopAndRight(1, -1);

    /** Direction the cards behind are shifted in: +1 right / down, -1 left / up. */
    final int dx;
    final int dy;

    StackFrom(int dx, int dy) {
        this.dx = dx;
        this.dy = dy;
    }
}
