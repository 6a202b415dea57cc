/*
 * Provides a ViewPager whose touch swiping can be switched on and off at run time. While swiping
 * is disabled, both touch hooks return false, so the pager neither claims nor handles drags.
 */
package de.velnenia.scaffolding.app.utilities.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class DynamicSwipeViewPager extends ViewPager {

  /**
   * Starts as false, so swiping stays off until enableSwipe is called.
   */
  private boolean swipeEnabled;

  public DynamicSwipeViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void disableSwipe() {
    swipeEnabled = false;
  }

  public void enableSwipe() {
    swipeEnabled = true;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // The short-circuit skips super entirely while disabled, so the pager never begins tracking a
    // drag.
    return swipeEnabled && super.onInterceptTouchEvent(event);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    return swipeEnabled && super.onTouchEvent(event);
  }
}
