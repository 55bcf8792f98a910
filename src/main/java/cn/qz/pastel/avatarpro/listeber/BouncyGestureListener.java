/*
 * Turns horizontal drag gestures into smaller, smoothed scrolls of the HorizontalScrollView passed
 * to the constructor. Only scrolling moves the view; fling, tap and long press do nothing.
 */
package cn.qz.pastel.avatarpro.listeber;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class BouncyGestureListener implements GestureDetector.OnGestureListener {

    private HorizontalScrollView horizontalScrollView = null;

    public BouncyGestureListener(HorizontalScrollView _horizontalScrollView) {
        horizontalScrollView = _horizontalScrollView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true from onDown lets GestureDetector keep reporting the scroll events that
        // follow.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        // Half of the shifted distance is used and then cut toward zero. For example, distanceX 20
        // gives 19.5, then 9.75, then 9 px; distanceX -10 gives -5. Vertical distance is ignored.
        double scrollX = distanceX - 0.5;
        horizontalScrollView.smoothScrollBy((int) (scrollX / 2.0), 0);
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }


}
