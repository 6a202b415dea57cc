/*
 * A RecyclerView decoration that draws the theme's list divider between adjacent visible items.
 * The constructor reads the drawable from android.R.attr.listDivider and checks the orientation.
 * onDrawOver then places the drawable at the leading edge of each visible child except the first.
 */
package de.velnenia.scaffolding.app.libraries;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class FixedDividerItemDecoration extends RecyclerView.ItemDecoration {

  private final Drawable divider;

  private final int orientation;

  public FixedDividerItemDecoration(Context context, int orientation) {
    // The TypedArray is recycled right after the drawable is read.
    TypedArray a = context.obtainStyledAttributes(new int[] { android.R.attr.listDivider });
    // This is null when the theme defines no listDivider, and onDrawOver then draws nothing of its
    // own.
    this.divider = a.getDrawable(0);
    a.recycle();

    // Only RecyclerView.VERTICAL or HORIZONTAL is accepted; any other int, such as 2, throws.
    if (orientation != RecyclerView.VERTICAL && orientation != RecyclerView.HORIZONTAL) {
      throw new IllegalArgumentException("Invalid orientation. It should be either HORIZONTAL or VERTICAL");
    }

    this.orientation = orientation;
  }

  @Override
  public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {

    if (divider == null) {
      super.onDrawOver(c, parent, state);
      return;
    }

    int childCount = parent.getChildCount();

    int left = 0;
    int right = 0;
    int top = 0;
    int bottom = 0;
    int height = 0;
    int width = 0;

    if (orientation == RecyclerView.VERTICAL) {
      // The divider spans the padded width. For example, a 1080-wide list with 16 padding on each
      // side gives left 16 and right 1064.
      height = divider.getIntrinsicHeight();
      left = parent.getPaddingLeft();
      right = parent.getWidth() - parent.getPaddingRight();
    } else { //Horizontal
      width = divider.getIntrinsicWidth();
      top = parent.getPaddingTop();
      bottom = parent.getHeight() - parent.getPaddingBottom();
    }

    // Starting at 1 skips the first visible child, so four visible items get three dividers.
    for (int i = 1; i < childCount; i++) {
      View child = parent.getChildAt(i);

      // The cast relies on RecyclerView children carrying RecyclerView.LayoutParams.
      RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();

      if (orientation == RecyclerView.VERTICAL) {
        // The divider starts at the outer edge of the child's top margin. For example, child top
        // 200, margin 8 and divider height 2 give bounds 192 to 194.
        top = child.getTop() - layoutParams.topMargin;
        bottom = top + height;
      } else { //Horizontal
        left = child.getLeft() - layoutParams.leftMargin;
        right = left + width;
      }

      divider.setBounds(left, top, right, bottom);
      // Drawing in onDrawOver paints the divider above the item views.
      divider.draw(c);
    }

  }
}
