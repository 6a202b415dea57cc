// Stand-in for CardStackView's swipe setting (com.yuyakaido.android:card-stack-view), which no
// registry serves; the callers turn swiping off.
package com.yuyakaido.android.cardstackview;

public enum SwipeableMethod {
    None
}
